// Stand-in for Forge 47's net.minecraftforge.client.event.ScreenEvent, not the real class: the
// init event that the stand-in screen posts.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return this.screen;
    }

    public static class Init extends ScreenEvent {
        private final Consumer<Button> add;

        protected Init(Screen screen, Consumer<Button> add) {
            super(screen);
            this.add = add;
        }

        /**
         * Adds the widget to the screen.
         */
        public void addListener(Button listener) {
            this.add.accept(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen, Consumer<Button> add) {
                super(screen, add);
            }
        }
    }
}

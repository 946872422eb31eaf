// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent, not the real class:
// only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Text plus appended siblings, with no style kept, unlike Minecraft's class.
 */
public class MutableComponent implements Component {
    private final Supplier<String> contents;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(this.contents.get());
        this.siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }
}

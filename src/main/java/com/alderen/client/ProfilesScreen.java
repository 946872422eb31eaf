/*
 * Shows the presets as buttons, the active preset's description and a compatibility status box,
 * and returns to the parent screen when closed. m_7856_ computes the layout (compact or wide,
 * button rows, description and status positions) and stores it in fields that m_88315_ reads every
 * frame. Pressing a preset button goes through ProfileStore.apply, so the active profile and
 * summary shown here come from ProfileStore's shared static state. Status lines are wrapped in
 * m_7856_ rather than per frame, so their text reflects the state at the last init.
 */
package com.alderen.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ProfilesScreen extends Screen {
    private final Screen parent;
    /**
     * Starts empty so that m_88315_ has something to iterate before m_7856_ fills it.
     */
    private List<FormattedCharSequence> statusLines = List.of();
    /**
     * These layout fields are set in m_7856_ and read back by m_88315_; they only hold meaningful
     * values after init has run.
     */
    private boolean compactLayout;
    private boolean showDescription;
    private int buttonTop;
    private int buttonBottom;
    private int descriptionY;
    private int statusTop;

    public ProfilesScreen(Screen parent) {
        super(Component.m_237115_("screen.alderen.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Widths under 420 stack the buttons vertically; wider screens put them in one row.
        this.compactLayout = this.f_96543_ < 420;
        this.statusLines = this.makeStatusLines();

        GraphicsProfile activeProfile = ProfileStore.getActiveProfile();
        int buttonHeight = this.compactLayout ? 20 : 22;

        if (this.compactLayout) {
            // Example with f_96543_ 400 and f_96544_ 240: the width is min(280, 360) = 280, left
            // is 60 and the top is 68, so rows of height 20 plus a 4 gap sit at 68, 92 and 116.
            int buttonWidth = Math.min(280, this.f_96543_ - 40);
            int left = (this.f_96543_ - buttonWidth) / 2;
            this.buttonTop = this.f_96544_ < 235 ? 58 : 68;

            int index = 0;
            for (GraphicsProfile profile : GraphicsProfile.values()) {
                this.addProfileButton(profile, activeProfile, left, this.buttonTop + index * (buttonHeight + 4), buttonWidth, buttonHeight);
                index++;
            }

            // This is the bottom edge of the last row; in the example, 68 + 2 * 24 + 20 gives 136.
            this.buttonBottom = this.buttonTop + (GraphicsProfile.values().length - 1) * (buttonHeight + 4) + buttonHeight;
        } else {
            int gap = 8;
            int groupWidth = Math.min(520, this.f_96543_ - 32);
            // The fixed gap * 2 matches the two gaps between three buttons. With f_96543_ 854 the
            // group is 520 wide and each button is (520 - 16) / 3 = 168 wide; left is 167, so the
            // buttons start at x 167, 343 and 519.
            int buttonWidth = (groupWidth - (gap * 2)) / GraphicsProfile.values().length;
            int left = (this.f_96543_ - groupWidth) / 2;
            this.buttonTop = 76;

            int index = 0;
            for (GraphicsProfile profile : GraphicsProfile.values()) {
                this.addProfileButton(profile, activeProfile, left + index * (buttonWidth + gap), this.buttonTop, buttonWidth, buttonHeight);
                index++;
            }

            this.buttonBottom = this.buttonTop + buttonHeight;
        }

        // The description is hidden only in a compact layout shorter than 235.
        this.showDescription = this.f_96544_ >= 235 || !this.compactLayout;
        this.descriptionY = this.buttonBottom + 7;
        // The status box sits 70 above the bottom but never overlaps the button area plus the
        // description space. For example, f_96544_ 480 in the wide layout gives max(410, 98 + 28)
        // = 410.
        this.statusTop = Math.max(this.f_96544_ - 70, this.buttonBottom + (this.showDescription ? 28 : 8));

        // This press handler calls m_7379_, the same path that returns to the parent.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 28, 200, 20)
                .m_253136_());
    }

    /**
     * activeProfile is the value read at init time, so the current-profile label only changes when
     * m_7856_ runs again.
     */
    private void addProfileButton(GraphicsProfile profile, GraphicsProfile activeProfile, int x, int y, int width, int height) {
        Component label = profile == activeProfile
                ? Component.m_237110_("screen.alderen.profile.current_button", profile.getDisplayName())
                : profile.getDisplayName();

        this.m_142416_(Button.m_253074_(label, button -> {
                    Minecraft minecraft = Minecraft.m_91087_();
                    // Applying first means anything that later reads
                    // ProfileStore.getActiveProfile, including the labels picked in m_7856_, sees
                    // the new preset before m_232761_ and m_91391_ run.
                    ProfileStore.apply(minecraft, profile);
                    this.m_232761_();
                    minecraft.m_91391_();
                })
                .m_252987_(x, y, width, height)
                .m_253136_());
    }

    private List<FormattedCharSequence> makeStatusLines() {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // The wrap width never goes below 80; for example, f_96543_ 100 gives 80 rather than 60.
        int width = Math.max(80, this.f_96543_ - 40);

        for (Component line : OptimizationModSupport.getStatusLines()) {
            lines.addAll(this.f_96547_.m_92923_(line, width));
        }

        // The latest ProfileStore summary is appended after the support lines, so with only one or
        // two lines drawn it may fall past the cap and not show.
        lines.addAll(this.f_96547_.m_92923_(ProfileStore.getLastExternalConfigSummary(), width));
        return lines;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing goes background, translucent full-screen tint, header card with its 2-pixel
        // accent strip, text, button and status cards, and finally super.m_88315_, so whatever the
        // superclass draws sits above these fills.
        this.m_280273_(graphics);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x66070B11);

        int cardWidth = Math.min(560, this.f_96543_ - 24);
        int cardX = (this.f_96543_ - cardWidth) / 2;
        int cardRight = cardX + cardWidth;

        graphics.m_280509_(cardX, 12, cardRight, 62, 0xC0121822);
        graphics.m_280509_(cardX, 61, cardRight, 63, 0xFF83B9F2);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 21, 0xFFFFFF);

        GraphicsProfile activeProfile = ProfileStore.getActiveProfile();
        Component activeLabel = activeProfile == null
                ? Component.m_237115_("screen.alderen.no_active_profile")
                : Component.m_237110_("screen.alderen.active_profile", activeProfile.getDisplayName());
        graphics.m_280653_(this.f_96547_, activeLabel, this.f_96543_ / 2, 43, 0xC4DCFF);

        // The card reaches 8 above the first row and 27 below the last when the description shows
        // (7 otherwise), one less than the 28 or 8 used for statusTop, which leaves a pixel
        // between the cards.
        int buttonCardTop = this.buttonTop - 8;
        int buttonCardBottom = this.buttonBottom + (this.showDescription ? 27 : 7);
        graphics.m_280509_(cardX, buttonCardTop, cardRight, buttonCardBottom, 0x66121822);

        if (this.showDescription && activeProfile != null) {
            // The description is capped at one wrapped line in the compact layout and two
            // otherwise, so it fits the space reserved below the buttons.
            int descriptionLines = this.compactLayout ? 1 : 2;
            this.drawWrappedCentered(graphics, activeProfile.getDescription(), this.descriptionY, 0xD2D9E3,
                    Math.max(100, cardWidth - 32), this.f_96543_ / 2, descriptionLines);
        }

        int statusBottom = this.f_96544_ - 34;
        graphics.m_280509_(cardX, this.statusTop, cardRight, statusBottom, 0xC0121822);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.alderen.compatibility"),
                this.f_96543_ / 2, this.statusTop + 4, 0xB9D7FF);

        // Drawing stops at the per-layout line cap, or when the next line would pass 2 above
        // statusBottom. With f_96544_ 480 and statusTop 410, statusBottom is 446 and lines go at
        // 426 and 435, and 435 + 9 = 444 still fits.
        int statusLineY = this.statusTop + 16;
        int maxLines = this.compactLayout ? 1 : 2;
        int drawnLines = 0;
        int maxStatusY = statusBottom - 2;

        // 9 is the font's line height
        for (FormattedCharSequence line : this.statusLines) {
            if (drawnLines >= maxLines || statusLineY + 9 > maxStatusY) {
                break;
            }

            graphics.m_280364_(this.f_96547_, line, this.f_96543_ / 2, statusLineY, 0xD2D9E3);
            statusLineY += 9;
            drawnLines++;
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawWrappedCentered(GuiGraphics graphics, Component text, int y, int color, int width, int centerX, int maxLines) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(text, width);
        int lineY = y;
        int drawnLines = 0;

        for (FormattedCharSequence line : lines) {
            if (drawnLines >= maxLines) {
                break;
            }

            graphics.m_280364_(this.f_96547_, line, centerX, lineY, color);
            lineY += 9;
            drawnLines++;
        }
    }

    @Override
    public void m_7379_() {
        // Hands the stored parent back to m_91152_, the same method ClientEvents used to open this
        // screen.
        Minecraft.m_91087_().m_91152_(this.parent);
    }
}

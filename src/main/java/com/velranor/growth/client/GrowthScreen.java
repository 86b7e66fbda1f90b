/*
 * Draws the growth panel from one server snapshot and sends level-up requests. updateData copies
 * the snapshot into fields and resets the typed amount. Every change to the XP amount, from the
 * edit box or from the buttons, passes through setInputXp into recalcPreview, which asks
 * GrowthLevelManager.previewStorage for the levels gained and the target level and sets the
 * level-up button's flag. Rendering only reads those fields. On close the screen drops itself and
 * the pending open callback from ClientDataHandler, whose apply may call updateData while this
 * screen is displayed.
 */
package com.velranor.growth.client;

import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.attribute.GrowthAttributeType;
import com.velranor.growth.config.GrowthConfig;
import com.velranor.growth.network.LevelUpRequestPacket;
import com.velranor.growth.network.NetworkHandler;
import com.velranor.growth.network.SyncGrowthDataPacket;
import com.velranor.growth.server.GrowthLevelManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * [CN] 属性面板主界面。左侧预览区 + 右侧属性表 + 底部升级控制。
 * 数据来源于 SyncGrowthDataPacket 快照，升级操作通过 LevelUpRequestPacket 发送到服务端。
 *
 * [EN] Attribute panel. Left = preview, Right = attribute table, Bottom = controls.
 * Data from SyncGrowthDataPacket snapshot; level-up via LevelUpRequestPacket to server.
 */
public class GrowthScreen extends Screen {

    /**
     * Fixed panel size; the origin is centered from these, and every widget and drawn element is
     * an offset from panelX/panelY.
     */
    private static final int PANEL_WIDTH = 548;
    private static final int PANEL_HEIGHT = 300;

    // ── 展示数据 / Display data ─────────────────────────────────────────────────
    private int characterLevel;
    private int maxLevel;
    /**
     * XP already held toward the next level; divided by nextLevelCost to get the blue fill of the
     * storage bar.
     */
    private int storedXp;
    private int nextLevelCost;
    /**
     * Arrays indexed in GrowthAttributeType declaration order; readers treat indexes past the end
     * as 0, so a short array renders as zeros rather than throwing.
     */
    private double[] baseValues = new double[0];
    private double[] currentBonuses = new double[0];
    private double[] previewBonuses = new double[0];

    // ── 纯 GUI 状态 / Pure GUI state ────────────────────────────────────────────
    /** [CN] 用户在注入框输入的 XP。[EN] XP amount entered by the user. */
    private int inputXp = 0;

    // ── 预览结果 / Preview result ───────────────────────────────────────────────
    /** [CN] 注入后将提升的等级数。[EN] Levels that will be gained. */
    private int gainLevels = 0;
    /** [CN] 分配后的预览池状态。[EN] Pool XP after allocation. */
    private int previewPoolXp = 0;
    /** [CN] 注入后将达到的等级。[EN] Expected level after injection. */
    private int targetLevel = 0;

    // ── 控件引用 / Widget refs ──────────────────────────────────────────────────
    private EditBox xpInput;
    private Button levelUpButton;

    /** [CN] 屏幕坐标。[EN] Panel origin (screen coordinates). */
    private int panelX;
    private int panelY;

    /**
     * updateData runs before m_7856_ has created any widgets, so xpInput and levelUpButton are
     * still null during this first call and only the fields are set.
     */
    public GrowthScreen(SyncGrowthDataPacket data) {
        super(Component.m_237115_("growth.screen.title"));
        updateData(data);
    }

    // ── 数据更新 / Data update ──────────────────────────────────────────────────

    /**
     * 用最新快照刷新面板，重置输入和预览状态。
     * Refresh panel from a new snapshot, reset input and preview state.
     *
     * @param data 完整的玩家快照 / Full player snapshot.
     */
    public void updateData(SyncGrowthDataPacket data) {
        this.characterLevel = data.getCharacterLevel();
        this.maxLevel = data.getMaxLevel();
        this.storedXp = data.getStoredXp();
        this.nextLevelCost = data.getNextLevelCost();
        // Cloned so the panel holds its own arrays, independent of the packet object.
        this.baseValues = data.getBaseValues().clone();
        this.currentBonuses = data.getCurrentBonuses().clone();
        this.previewBonuses = data.getPreviewBonuses().clone();
        this.inputXp = 0;
        // The edit box exists only after m_7856_; on a live refresh the typed amount is cleared so
        // the preview restarts from zero against the new snapshot.
        if (this.xpInput != null) this.xpInput.m_94144_("");
        recalcPreview();
    }

    @Override
    protected void m_7856_() {
        // Centers the panel, e.g. an area 960 wide gives panelX = (960 - 548) / 2 = 206.
        panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // ── 底部升级控制区 / Bottom controls ───────────────────────────────────
        int ctrlX = panelX + 240;
        // Control row sits below the attribute table and bottom summary (panelY + 172); buttons
        // run left to right from panelX + 240.
        int ctrlY = panelY + 194;
        int bw = 28, bh = 14;

        // Sets the amount to 1, which setInputXp clamps to the player's total XP, so a player with
        // 0 XP ends up with 0.
        this.m_142416_(Button.m_253074_(Component.m_237115_("growth.gui.min"),
                b -> setInputXp(1)).m_252987_(ctrlX, ctrlY, bw, bh).m_253136_());

        // Step buttons go through adjustXp, which clamps to the range from 0 to the player's total
        // XP.
        this.m_142416_(Button.m_253074_(Component.m_237113_("-100"),
                b -> adjustXp(-100)).m_252987_(ctrlX + 26, ctrlY, bw, bh).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("-10"),
                b -> adjustXp(-10)).m_252987_(ctrlX + 52, ctrlY, bw, bh).m_253136_());

        xpInput = new EditBox(this.f_96547_, ctrlX + 82, ctrlY,
                70, 14, Component.m_237115_("growth.gui.input_xp"));
        xpInput.m_94199_(9);
        // onXpInputChanged passes updateEditBox = false, so the text being typed is not rewritten
        // mid-edit.
        xpInput.m_94151_(this::onXpInputChanged);
        this.m_7787_(xpInput);

        this.m_142416_(Button.m_253074_(Component.m_237113_("+10"),
                b -> adjustXp(10)).m_252987_(ctrlX + 154, ctrlY, bw, bh).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("+100"),
                b -> adjustXp(100)).m_252987_(ctrlX + 180, ctrlY, bw, bh).m_253136_());

        // Uses the player's whole XP total as the amount, or 0 when there is no player.
        this.m_142416_(Button.m_253074_(Component.m_237115_("growth.gui.max"),
                b -> setInputXp(Minecraft.m_91087_().f_91074_ != null
                        ? GrowthLevelManager.getPlayerTotalXp(Minecraft.m_91087_().f_91074_) : 0))
                .m_252987_(ctrlX + 206, ctrlY, bw, bh).m_253136_());

        // Kept in a field so recalcPreview can set its f_93623_ flag and doLevelUp can read it.
        levelUpButton = Button.m_253074_(Component.m_237115_("growth.gui.level_up"),
                b -> doLevelUp()).m_252987_(ctrlX, panelY + 222, 236, 18).m_253136_();
        this.m_142416_(levelUpButton);

        // Runs again now that levelUpButton exists, because the constructor's call could not touch
        // the button.
        recalcPreview();
    }

    // ── 输入逻辑 / Input handling ───────────────────────────────────────────────

    private void onXpInputChanged(String text) {
        int value = 0;
        // Empty, non-numeric or out-of-int-range text parses as 0; e.g. " 50 " gives 50, "abc"
        // gives 0. The box keeps the typed text, so typing 5000 with 1200 XP shows "5000" while
        // inputXp is 1200.
        try { value = Integer.parseInt(text.trim()); } catch (NumberFormatException ignored) {}
        setInputXp(value, false);
    }

    private void adjustXp(int delta) {
        int max = Minecraft.m_91087_().f_91074_ != null
                ? GrowthLevelManager.getPlayerTotalXp(Minecraft.m_91087_().f_91074_) : 0;
        // Summed as long so the add cannot overflow before clamping; e.g. inputXp 40, max 50,
        // delta +100 gives 140, clamped to 50; inputXp 5, delta -10 gives -5, clamped to 0.
        long next = (long) inputXp + delta;
        setInputXp((int) Math.max(0L, Math.min(next, max)));
    }

    private void setInputXp(int value) { setInputXp(value, true); }

    private void setInputXp(int value, boolean updateEditBox) {
        int max = Minecraft.m_91087_().f_91074_ != null
                ? GrowthLevelManager.getPlayerTotalXp(Minecraft.m_91087_().f_91074_) : 0;
        // With no player the maximum is 0, so the amount is forced to 0.
        this.inputXp = Math.max(0, Math.min(value, max));
        if (updateEditBox && xpInput != null) {
            // Zero is shown as an empty box rather than "0".
            xpInput.m_94144_(inputXp == 0 ? "" : String.valueOf(inputXp));
        }
        recalcPreview();
    }

    // ── 预览计算 / Preview calculation ──────────────────────────────────────────

    /**
     * 使用 GrowthLevelManager.previewStorage 计算分配预览。
     * Compute allocation preview via GrowthLevelManager.previewStorage.
     */
    private void recalcPreview() {
        // 已满级 / already at max
        if (characterLevel >= maxLevel) {
            // At or above max level nothing can be gained, the button is turned off and
            // previewPoolXp keeps its last value.
            gainLevels = 0; targetLevel = characterLevel;
            if (levelUpButton != null) levelUpButton.f_93623_ = false;
            return;
        }
        // Preview starts from the current level and stored XP plus the proposed amount; the
        // results drive the bottom summary, the storage bar and the green deltas.
        GrowthLevelManager.StoragePreview preview =
                GrowthLevelManager.previewStorage(characterLevel, storedXp, inputXp);
        gainLevels = preview.gainLevels;
        previewPoolXp = preview.poolXp;
        targetLevel = preview.targetLevel;

        int max = Minecraft.m_91087_().f_91074_ != null
                ? GrowthLevelManager.getPlayerTotalXp(Minecraft.m_91087_().f_91074_) : 0;
        if (levelUpButton != null) {
            // Enabled for any amount from 1 to the player's total XP, even when gainLevels is 0.
            levelUpButton.f_93623_ = inputXp >= 1 && inputXp <= max;
        }
    }

    private void doLevelUp() {
        // Re-checks the flag so a press on a turned-off button sends nothing. If the server
        // answers with a SyncGrowthDataPacket while this screen is shown, ClientDataHandler.apply
        // routes it to updateData.
        if (!levelUpButton.f_93623_) return;
        NetworkHandler.sendToServer(new LevelUpRequestPacket(inputXp));
    }

    // ── 渲染 / Rendering ───────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Covers the whole screen area with two translucent dark colours behind the panel.
        gfx.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x55101010, 0x70101010);
        // 外框 + 内部半透明填充 / Outer frame plus translucent inner fill.
        gfx.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0x88000000);
        gfx.m_280509_(panelX + 1, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + PANEL_HEIGHT - 1, 0x55000000);

        PoseStack ps = gfx.m_280168_();
        ps.m_85836_();
        float titleScale = 1.8F;
        // The title is moved to the horizontal centre at panelY + 18 and scaled 1.8x; the y offset
        // (int)(-1.8 * 3) = -5 lifts it by about half its scaled height. Push and pop keep the
        // transform off later drawing.
        ps.m_85837_(this.f_96543_ / 2.0, panelY + 18, 0);
        ps.m_85841_(titleScale, titleScale, 1.0F);
        gfx.m_280653_(this.f_96547_, this.f_96539_, 0, (int)(-titleScale * 3f), 0xFFFFD700);
        ps.m_85849_();

        renderLeft(gfx, mouseX, mouseY);
        renderRight(gfx);
        renderBottom(gfx);

        // Called last so the registered buttons are drawn on top of the panel.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /** 左侧预览区 / Left side: preview area. */
    private void renderLeft(GuiGraphics gfx, int mouseX, int mouseY) {
        // Left column is centered at panelX + 150; text, model and bar all use this x.
        int centerL = panelX + 150;
        String playerName = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_36316_().getName() : "Player";
        gfx.m_280137_(this.f_96547_, playerName, centerL, panelY + 40, 0xFFFFFFFF);
        gfx.m_280137_(this.f_96547_,
                String.format("Lv: %d / %d", this.characterLevel, this.maxLevel),
                centerL, panelY + 52, 0xFFFFD700);

        // At max level the cost line is replaced by a max-level message.
        String xpNeed = characterLevel >= maxLevel
                ? Component.m_237115_("growth.gui.max_level_reached").getString()
                : String.format("%s: %d",
                Component.m_237115_("growth.gui.next_level_xp").getString(), nextLevelCost);
        gfx.m_280137_(this.f_96547_, xpNeed, centerL, panelY + 64, 0xFFAAAAAA);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            renderPlayerModel(gfx, centerL, panelY + 175, 45, mouseX, mouseY, mc.f_91074_);
        }

        if (inputXp > 0) {
            int before = Minecraft.m_91087_().f_91074_ != null
                    ? GrowthLevelManager.getPlayerTotalXp(Minecraft.m_91087_().f_91074_) : 0;
            // Shows what the injection costs in player XP: e.g. total 1000 and input 300 give
            // after = 700, and lostLevels is the difference between getLevelFromTotalXp(1000) and
            // getLevelFromTotalXp(700).
            int after = Math.max(0, before - inputXp);
            int levelBefore = GrowthLevelManager.getLevelFromTotalXp(before);
            int levelAfter = GrowthLevelManager.getLevelFromTotalXp(after);
            int lostLevels = Math.max(0, levelBefore - levelAfter);
            gfx.m_280653_(this.f_96547_,
                    Component.m_237110_("growth.gui.confirm_lost_xp", inputXp),
                    centerL, panelY + 188, 0xFFFFCC99);
            gfx.m_280653_(this.f_96547_,
                    Component.m_237110_("growth.gui.confirm_lost_level", lostLevels),
                    centerL, panelY + 200, 0xFFFFCC99);
        }

        // 存储条 / Storage bar
        if (characterLevel < maxLevel) {
            // Bar is hidden at max level, matching the early return in recalcPreview.
            renderStorageBar(gfx, centerL, panelY + 222);
        }
    }

    /** 彩虹调色板：15 层 / Spectrum palette: 15 layers. */
    private static final int[] PREVIEW_COLORS = new int[15];
    static {
        for (int i = 0; i < PREVIEW_COLORS.length; i++) {
            // Hues step down from 1.0 by 1/15: index 0 has hue 1.0, index 1 has 14/15, down to
            // 1/15 at index 14. Each colour keeps only the RGB bits of HSBtoRGB and takes alpha
            // 0xA0 so layers stay partly see-through.
            float hue = 1.0f - (float) i / (PREVIEW_COLORS.length);
            int rgb = Color.HSBtoRGB(hue, 0.85f, 1.0f);
            PREVIEW_COLORS[i] = 0xA0000000 | (rgb & 0xFFFFFF);
        }
    }

    /** 左侧存储条 / Storage bar (centered). */
    private void renderStorageBar(GuiGraphics gfx, int centerL, int barY) {
        int barW = 158, barH = 8;
        // 158 by 8 bar centered on centerL, with a 1-pixel black border drawn around it.
        int barX = centerL - barW / 2;
        // 边框 / border
        gfx.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
        // 底色 / background
        gfx.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF333333);

        int xpNeeded = nextLevelCost;
        // A cost of 0 or less would divide by zero below, so only the empty bar is drawn and no
        // label.
        if (xpNeeded <= 0) return;

        // 起始填充 / starting fill (blue)
        float startRatio = Math.min(1.0f, (float) storedXp / xpNeeded);
        if (startRatio > 0f) {
            gfx.m_280509_(barX, barY, barX + (int)(barW * startRatio), barY + barH, 0xFF55CCFF);
        }

        // [CN] 三种情况：
        //   (1) 未输入：只显示存储现状；
        //   (2) 不会升级：在蓝色后接上输入量对应的预览色；
        //   (3) 会升级：填满剩余部分，再按每个提升的等级叠加剩余进度的光谱色。
        // [EN] Three cases:
        //   (1) No input: stored fill only; (2) no level gained: extend with the input amount;
        //   (3) levels gained: fill the rest, then layer each gained level's leftover
        //   progress in spectrum colors.
        if (inputXp <= 0) {
            drawLabel(gfx, barX, centerL, barY, barH, xpNeeded);
            return;
        }

        // Right edge of the blue fill; both preview cases start from it.
        int blueEndX = barX + (int)(barW * startRatio);

        // When levels are gained, the rest of the bar is filled first, then each gained level
        // repaints from the bar start with its leftover progress toward the next cost, so the last
        // stage sits on top. E.g. stored 30, input 200, costs 120 then 150: pool 230 minus 120
        // leaves 110, ratio 110 / 150 ≈ 0.73, so 115 pixels in PREVIEW_COLORS[1].
        if (gainLevels > 0) {
            // 蓝色 → 条尾 / Blue → bar end
            if (blueEndX < barX + barW)
                gfx.m_280509_(blueEndX, barY, barX + barW, barY + barH, PREVIEW_COLORS[0]);

            // 逐级叠加光谱 / Layer spectrum stages
            int pool = storedXp + inputXp;
            int tempLv = characterLevel;
            for (int i = 1; i <= gainLevels; i++) {
                int cost = GrowthConfig.levelUpCost(tempLv + 1);
                // Stops when the pool cannot pay the next cost, so fewer stages than gainLevels
                // are drawn if levelUpCost and previewStorage disagree.
                if (pool < cost) break;
                pool -= cost; tempLv++;
                int nextCost = GrowthConfig.levelUpCost(tempLv + 1);
                // A non-positive cost is treated as 1 to avoid dividing by zero, which makes any
                // leftover pool a full bar.
                if (nextCost <= 0) nextCost = 1;
                float ratio = Math.min(1.0f, (float) pool / nextCost);
                // Levels beyond the palette reuse its last colour.
                int color = PREVIEW_COLORS[Math.min(i, PREVIEW_COLORS.length - 1)];
                int stageEndX = barX + (int)(barW * ratio);
                if (stageEndX > barX)
                    gfx.m_280509_(barX, barY, stageEndX, barY + barH, color);
            }
        } else {
            // 蓝色 → 预览色 / Blue → preview fill
            float endRatio = Math.min(1.0f, startRatio + (float) inputXp / xpNeeded);
            int previewEndX = barX + (int)(barW * endRatio);
            if (previewEndX > blueEndX)
                gfx.m_280509_(blueEndX, barY, previewEndX, barY + barH, PREVIEW_COLORS[0]);
        }

        drawLabel(gfx, barX, centerL, barY, barH, xpNeeded);
    }

    private float ratioAfterLevel(int level, int xpNeeded) {
        float r = Math.min(1.0f, (float) storedXp / xpNeeded);
        return Math.min(1.0f, r + level * 1.0f);
    }

    private static int withAlpha(int rgb, int alpha) {
        return (rgb & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    private void drawLabel(GuiGraphics gfx, int barX, int centerL, int barY, int barH, int xpNeeded) {
        String barLabel = String.format("%s: %d / %d",
                Component.m_237115_("growth.gui.storage_bar").getString(), storedXp, xpNeeded);
        // Label sits 3 pixels below the bar and shows stored XP against the next cost.
        gfx.m_280137_(this.f_96547_, barLabel, centerL, barY + barH + 3, 0xFF66AAFF);
    }

    /** 右侧属性表 / Right side: attribute table. */
    private void renderRight(GuiGraphics gfx) {
        // One 16-pixel row per attribute type starting at panelY + 38; columns are name, total at
        // +94, then bonus and gain from +168.
        int baseX = panelX + 250;
        int baseY = panelY + 38;
        int rowH = 16;
        GrowthAttributeType[] types = GrowthAttributeType.values();

        // Decided once for all rows, so either every row shows the bracketed bonus column or none
        // does. Comparing formatted text means a bonus such as 0.001, shown as "0.00", counts as
        // none.
        boolean hasBonus = false;
        for (int i = 0; i < types.length; i++) {
            double bonus = i < currentBonuses.length ? currentBonuses[i] : 0;
            String s = fmt(bonus);
            if (!"0".equals(s) && !"0.00".equals(s)) { hasBonus = true; break; }
        }

        for (int i = 0; i < types.length; i++) {
            int ry = baseY + i * rowH;
            GrowthAttributeType t = types[i];
            gfx.m_280488_(this.f_96547_,
                    truncate(Component.m_237115_(t.getDisplayNameKey()).getString(), 24),
                    baseX, ry, t.getColor());

            double base = i < baseValues.length ? baseValues[i] : 0;
            double cur = i < currentBonuses.length ? currentBonuses[i] : 0;
            // The total shown is base plus current bonus.
            double total = base + cur;

            String totalStr = fmt(total);
            String curStr = fmt(cur);

            gfx.m_280488_(this.f_96547_, truncate(totalStr, 9), baseX + 94, ry, 0xFFFFFFFF);

            // With a level gain, the delta is the bonus at targetLevel minus the current one, e.g.
            // current 4 and future 6 show "+2"; without a gain future equals cur and the delta is
            // 0.
            double future = (gainLevels >= 1 && targetLevel > characterLevel)
                    ? GrowthAttributeManager.calculateBonus(t, targetLevel) : cur;
            double dv = future - cur;
            String delta = fmt(dv);

            int rx = baseX + 168;
            if (hasBonus) {
                // 任一属性有加成时显示蓝色括号 / Show blue parenthetical current bonus when any attribute has one.
                String curDisplay = "(+" + curStr + ")";
                gfx.m_280488_(this.f_96547_, truncate(curDisplay, 8), rx, ry, 0xFF55CCFF);
                // rx advances by the bracket text's width so the green gain follows it on the same
                // line.
                rx += this.f_96547_.m_92895_(curDisplay);
            }
            // 绿色显示升级带来的增量 / Green shows the gain from the previewed level-up.
            if (!"0".equals(delta) && !"0.00".equals(delta)) {
                // The padding space keeps the gain from touching the end of the bonus column start
                // when no brackets are drawn.
                if (!hasBonus) {
                    // 没有括号列时在增量前补一个空格
                    // Without the bracket column, pad the delta with a space.
                    gfx.m_280488_(this.f_96547_, " ", rx, ry, 0xFFFFFFFF);
                    rx += this.f_96547_.m_92895_(" ");
                }
                String gainDisplay = "+" + delta;
                gfx.m_280488_(this.f_96547_, truncate(gainDisplay, 8), rx, ry, 0xFF55FF55);
            }
        }
    }

    private int fontWidth(String text) { return this.f_96547_.m_92895_(text); }

    /** 底部等级预览 / Bottom: level preview. */
    private void renderBottom(GuiGraphics gfx) {
        int leftX = panelX + 240;
        String upStr = String.format("%s: %d",
                Component.m_237115_("growth.gui.preview_level").getString(), gainLevels);
        // Bottom summary row at panelY + 172: levels to be gained on the left, resulting level 155
        // pixels to the right.
        gfx.m_280488_(this.f_96547_, upStr, leftX, panelY + 172, 0xFFFFFF55);

        String resultStr = String.format("New Lv: %d / %d", targetLevel, maxLevel);
        gfx.m_280488_(this.f_96547_, resultStr, leftX + 155, panelY + 172, 0xFF55FFAA);

        // The edit box is drawn explicitly here, with mouse position 0,0 and tick 0.
        if (xpInput != null) xpInput.m_88315_(gfx, 0, 0, 0);
    }

    // ── 玩家模型 / Player model ─────────────────────────────────────────────────

    private void renderPlayerModel(GuiGraphics gfx, int x, int y, float scale,
                                   float mouseX, float mouseY, LivingEntity entity) {
        // Cursor offset from (panelX + 115, panelY + 140) is divided by 40 and passed through
        // atan, giving angles within about ±1.57; e.g. 40 pixels right gives atan(1) ≈ 0.785, so
        // the body yaw becomes 180 - 31.4 = 148.6.
        float lookX = (float) Math.atan((mouseX - (panelX + 115)) / 40.0F);
        float lookY = (float) Math.atan((mouseY - (panelY + 140)) / 40.0F);

        PoseStack ps = gfx.m_280168_();
        ps.m_85836_();
        // Moves the model out in z with a flipped z scale before scaling by the requested size, so
        // it draws over the flat panel layers.
        ps.m_85837_(x, y, 1050);
        ps.m_85841_(1.0F, 1.0F, -1.0F);
        ps.m_85837_(0, 0, 1000);
        ps.m_85841_(scale, scale, scale);

        // A 180-degree turn around Axis.f_252403_, then a tilt of lookY * 20 degrees around
        // Axis.f_252529_, applied together to the pose.
        Quaternionf rotZ = Axis.f_252403_.m_252977_(180.0F);
        Quaternionf rotX = Axis.f_252529_.m_252977_(lookY * 20.0F);
        rotZ.mul(rotX);
        ps.m_252781_(rotZ);

        // The live entity's body, head and rotation values are saved because they are overwritten
        // below and must be restored after drawing.
        float oBody = entity.f_20883_, oRY = entity.m_146908_();
        float oRX = entity.m_146909_(), oHY = entity.f_20885_;
        float oHYPrev = entity.f_20886_;

        // 临时让模型朝向鼠标，渲染后恢复原值
        // Temporarily turn the model toward the cursor; the original values are restored after rendering.
        entity.f_20883_ = 180.0F - lookX * 40.0F;
        entity.m_146922_(180.0F - lookX * 40.0F);
        entity.m_146926_(lookY * 20.0F);
        entity.f_20885_ = entity.m_146908_();
        entity.f_20886_ = entity.m_146908_();

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        // The inverse of the tilt (its conjugate) is handed to the dispatcher; m_114468_ is
        // switched off for this draw and back on after.
        rotX.conjugate();
        dispatcher.m_252923_(rotX);
        dispatcher.m_114468_(false);

        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        // Drawn with the light value 0xF000F0; the buffer is flushed before the dispatcher flag
        // and entity values are restored.
        RenderSystem.runAsFancy(() ->
                dispatcher.m_114384_(entity, 0, 0, 0, 0, 1, ps, bufferSource, 0xF000F0));
        bufferSource.m_109911_();
        dispatcher.m_114468_(true);

        entity.f_20883_ = oBody; entity.m_146922_(oRY);
        entity.m_146926_(oRX); entity.f_20885_ =oHY; entity.f_20886_ = oHYPrev;

        ps.m_85849_();
    }

    // ── 工具方法 / Utilities ────────────────────────────────────────────────────

    private static String fmt(double v) {
        // Whole numbers print without decimals (5.0 gives "5"); others get two (2.5 gives "2.50").
        // NaN fails the equality test and infinities are excluded, so both go through "%.2f".
        if (v == Math.floor(v) && !Double.isInfinite(v)) return String.format("%.0f", v);
        return String.format("%.2f", v);
    }

    private String truncate(String text, int maxLen) {
        // Keeps maxLen - 1 characters plus an ellipsis, so the result is exactly maxLen long; null
        // becomes an empty string.
        if (text != null && text.length() > maxLen) return text.substring(0, maxLen - 1) + "…";
        return text != null ? text : "";
    }

    /**
     * 判断当前显示的 Screen 是否是自己。
     * Whether this is the screen currently displayed.
     */
    public boolean isValid() {
        // Identity check against Minecraft's current screen; ClientDataHandler.apply uses it to
        // drop a stale reference instead of updating a closed panel.
        return Minecraft.m_91087_().f_91080_ == this;
    }

    /**
     * 面板打开时不暂停游戏。
     * The panel does not pause the game.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    // 关闭时清除打开回调并注销活跃屏幕引用
    // On close, drop the open callback and deregister this screen.
    @Override
    public void m_7379_() {
        // Clearing the callback stops a late response from reopening the panel; clearActiveScreen
        // only clears when this instance is still the registered one.
        ClientDataHandler.clearOpenCallback();
        ClientDataHandler.clearActiveScreen(this);
        super.m_7379_();
    }
}

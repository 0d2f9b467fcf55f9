/*
 * Binds the reading menu's font size, line spacing and wallpaper controls inside a given container
 * to the shared ReadSettings, and shows those settings back in the controls for day or night mode.
 * The constructor looks up the views and registers this object as their click and checked-change
 * listener. Each user change then writes to settings, logs a statistics event, broadcasts a
 * Message through MessageCenter and tells the menu callback. refresh() re-syncs the radios,
 * selection, colors and reset button from settings, with the radio listener detached so it records
 * nothing.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.config.LineSpaceConfig;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.util.MessageCenter;
import com.mianfei.book.R;

/**
 * 阅读字号和样式设置面板
 */
public class ReadMenuTextStylePanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Implemented by the owner to hear of wallpaper changes; applyWallpaper calls it after
     * settings, selection, the menu callback and the popup have been updated, and before the
     * broadcast.
     */
    public interface ReadMenuStyleListener {
        void onStyleChanged();
    }

    // 容器
    private ViewGroup container = null;

    /**
     * The four line space radios map to spacing 8, 14, 18 and 11 in onCheckedChanged; the fourth
     * is also checked for any stored value other than 8, 14 or 18.
     */
    private RadioGroup lineSpaceGroup;
    private RadioButton lineSpace1Button;
    private RadioButton lineSpace2Button;
    private RadioButton lineSpace3Button;
    private RadioButton lineSpace4Button;

    private TextView decreaseButton;
    private TextView increaseButton;
    private TextView fontSizeText;
    private TextView fontSizeDefaultButton;

    /**
     * Seven wallpaper buttons; setWallpaperSelected leaves at most one of them selected, chosen
     * from the stored wallpaper key.
     */
    private ImageButton classicButton;
    private ImageButton quietButton;
    private ImageButton comfortButton;
    private ImageButton qianComfortButton;
    private ImageButton nostalgiaButton;
    private ImageButton peachblossomButton;
    private ImageButton whiteButton;

    private View styleShadow;
    private View styleLeftShadow;

    private TextView fontSizeLabel;
    private TextView styleLabel;
    private TextView lineSpaceLabel;

    private ReadSettings settings = null;
    private ReadMenuCallback menuController;
    private ReadMenuStyleListener listener;

    /**
     * Marked dirty after each wallpaper change.
     */
    private ReadMenuBasePopupWindow popupWindow;

    public ReadMenuTextStylePanel(ViewGroup container, ReadMenuCallback menuController,
                                  ReadMenuBasePopupWindow popupWindow, ReadMenuStyleListener listener) {
        this.container = container;
        this.menuController = menuController;
        this.listener = listener;
        this.popupWindow = popupWindow;
        this.settings = ReadSettings.getInstance();
        // Overwrites the field initializer of 47, since field initializers run before the
        // constructor body; the reset button and every default comparison use this resource value.
        defaultFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);

        // Runs last because it reads views from container and the current size from settings, both
        // assigned above.
        initViews();
    }

    private void initViews() {
        lineSpaceGroup = (RadioGroup) container.findViewById(R.id.rg_linespace);
        decreaseButton = (TextView) container.findViewById(R.id.btn_decrease);
        increaseButton = (TextView) container.findViewById(R.id.btn_increase);
        fontSizeText = (TextView) container.findViewById(R.id.tv_font_size);
        lineSpace1Button = (RadioButton) container.findViewById(R.id.rb_line_space1);
        lineSpace2Button = (RadioButton) container.findViewById(R.id.rb_line_space2);
        lineSpace3Button = (RadioButton) container.findViewById(R.id.rb_line_space3);
        lineSpace4Button = (RadioButton) container.findViewById(R.id.rb_line_space4);

        lineSpaceLabel = (TextView) container.findViewById(R.id.tv_line_space_label);
        styleLabel = (TextView) container.findViewById(R.id.tv_style_label);
        fontSizeLabel = (TextView) container.findViewById(R.id.tv_font_size_label);
        fontSizeDefaultButton = (TextView) container.findViewById(R.id.btn_font_size_default);

        classicButton = (ImageButton) container.findViewById(R.id.btn_classic);
        whiteButton = (ImageButton) container.findViewById(R.id.btn_white);
        qianComfortButton = (ImageButton) container.findViewById(R.id.btn_qian_comfort);
        nostalgiaButton = (ImageButton) container.findViewById(R.id.btn_nostalgia);
        peachblossomButton = (ImageButton) container.findViewById(R.id.btn_peachblossom);
        quietButton = (ImageButton) container.findViewById(R.id.btn_quiet);
        comfortButton = (ImageButton) container.findViewById(R.id.btn_comfort);

        classicButton.setOnClickListener(this);
        whiteButton.setOnClickListener(this);
        qianComfortButton.setOnClickListener(this);
        nostalgiaButton.setOnClickListener(this);
        fontSizeDefaultButton.setOnClickListener(this);
        peachblossomButton.setOnClickListener(this);
        quietButton.setOnClickListener(this);
        comfortButton.setOnClickListener(this);
        styleShadow = container.findViewById(R.id.v_style_shadow);
        styleLeftShadow = container.findViewById(R.id.v_style_left_shadow);

        lineSpaceGroup.setOnCheckedChangeListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        // Only the number is filled in here; colors, the checked line space radio, wallpaper
        // selection and the reset button state wait for refresh() or a user change.
        fontSizeText.setText("" + settings.getFontSize());
    }


    @Override
    public void onClick(View v) {
        // Font size branches refresh the reset button from the size settings report after the
        // change, so a change rejected for being out of range leaves the button as it was.
        switch (v.getId()) {
            // 字号设置部分
            case R.id.btn_decrease:
                changeFontSize(-1);
                updateFontSizeDefaultButton(settings.getFontSize());
                StatisticsManager.getInstance().logEvent("2004", "4-122");
                break;
            case R.id.btn_increase:
                changeFontSize(1);
                updateFontSizeDefaultButton(settings.getFontSize());
                StatisticsManager.getInstance().logEvent("2004", "4-123");
                break;
            case R.id.btn_font_size_default:
                // The offset is default minus current, so changeFontSize lands on the default:
                // current 52 with default 47 gives offset -5 and size 47. At the default the
                // offset is 0 and the same size is still reapplied and broadcast.
                changeFontSize(-(settings.getFontSize() - defaultFontSize));
                updateFontSizeDefaultButton(settings.getFontSize());
                StatisticsManager.getInstance().logEvent("2004", "4-124");
                break;
            // 样式设置部分
            case R.id.btn_classic:
                applyWallpaper("READWALLPAPER_DEFAULT");
                StatisticsManager.getInstance().logEvent("2004", "4-160");
                break;
            case R.id.btn_nostalgia:
                applyWallpaper("READWALLPAPER_HUANG");
                StatisticsManager.getInstance().logEvent("2004", "4-130");
                break;
            case R.id.btn_comfort:
                applyWallpaper("READWALLPAPER_LVSE");
                StatisticsManager.getInstance().logEvent("2004", "4-133");
                break;
            case R.id.btn_peachblossom:
                applyWallpaper("READWALLPAPER_FENSE");
                StatisticsManager.getInstance().logEvent("2004", "4-131");
                break;
            case R.id.btn_qian_comfort:
                StatisticsManager.getInstance().logEvent("2004", "4-161");
                applyWallpaper("READWALLPAPER_QLVSE");
                break;
            case R.id.btn_quiet:
                applyWallpaper("READWALLPAPER_LANSE");
                StatisticsManager.getInstance().logEvent("2004", "4-132");
                break;
            case R.id.btn_white:
                StatisticsManager.getInstance().logEvent("2004", "4-129");
                applyWallpaper("READWALLPAPER_BAISE");
                break;
        }
    }

    /**
     * 点击背景按钮后调用
     *
     * @param resKey
     */
    private void applyWallpaper(String resKey) {
        // updateWallpaperSelection reads the key back from settings rather than taking resKey, so
        // the buttons show whatever key settings report after this save.
        settings.setScreenStatus(true);
        settings.saveReadTheme(resKey);
        updateWallpaperSelection();
        //如果当前模式为夜间模式，则需要更改linespace的背景
        updateLineSpaceStyle();
        updateFontSizeDefaultButton(settings.getFontSize());
        // The menu callback, the popup's dirty flag and the style listener are told in turn, then
        // message 1284 goes out with resKey as its obj.
        menuController.onWallpaperChanged();
        popupWindow.setDirty(true);

        listener.onStyleChanged();

        Message message = Message.obtain(null, 1284);
        message.obj = resKey;
        MessageCenter.dispatch(message);
    }


    /**
     * Maps the checked radio to a spacing, stores it and logs one event; the store, notification
     * and restyle all run for every call the listener receives.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 行距
        if (checkedId == R.id.rb_line_space1) {
            ReadSettings.setLineSpace(8);
            StatisticsManager.getInstance().logEvent("2004", "4-125");
        } else if (checkedId == R.id.rb_line_space2) {
            ReadSettings.setLineSpace(14);
            StatisticsManager.getInstance().logEvent("2004", "4-126");
        } else if (checkedId == R.id.rb_line_space3) {
            ReadSettings.setLineSpace(18);
            StatisticsManager.getInstance().logEvent("2004", "4-127");
        } else if (checkedId == R.id.rb_line_space4) {
            ReadSettings.setLineSpace(11);
            StatisticsManager.getInstance().logEvent("2004", "4-128");
        }

        // Passes on what ReadSettings reports after the store, not the literal; an id matching no
        // radio, such as the -1 a cleared RadioGroup reports, still notifies with the current
        // value.
        notifyLineSpaceChanged(ReadSettings.getLineSpace());

        // 设置完行距后刷新行距按钮的样式
        updateLineSpaceStyle();
    }


    public void refresh() {
        // The listener is detached while the line space radios are synced, so the sync neither
        // stores, logs nor dispatches a change.
        lineSpaceGroup.setOnCheckedChangeListener(null);
        updateLineSpaceStyle();
        lineSpaceGroup.setOnCheckedChangeListener(this);
        // Wallpaper selection and the reset button trigger no listener here, so they run after the
        // listener is restored.
        updateWallpaperSelection();
        updateFontSizeDefaultButton(settings.getFontSize());
    }

    /**
     * 更新阅读背景
     */
    private void updateWallpaperSelection() {
        String key = settings.getCurrentWallpaperKey();
        // An empty key also selects classicButton.
        if (key.equals("") || key.equals("READWALLPAPER_DEFAULT")) {
            // Positions follow setWallpaperSelected: classic, nostalgia, peachblossom, quiet,
            // comfort, qian comfort, white; so BAISE sets index 6 and QLVSE index 5 although they
            // are tested in the other order.
            setWallpaperSelected(true, false, false, false, false, false, false);
        } else if (key.equals("READWALLPAPER_HUANG")) {
            setWallpaperSelected(false, true, false, false, false, false, false);
        } else if (key.equals("READWALLPAPER_FENSE")) {
            setWallpaperSelected(false, false, true, false, false, false, false);
        } else if (key.equals("READWALLPAPER_LANSE")) {
            setWallpaperSelected(false, false, false, true, false, false, false);
        } else if (key.equals("READWALLPAPER_LVSE")) {
            setWallpaperSelected(false, false, false, false, true, false, false);
        } else if (key.equals("READWALLPAPER_BAISE")) {
            setWallpaperSelected(false, false, false, false, false, false, true);
        } else if (key.equals("READWALLPAPER_QLVSE")) {
            setWallpaperSelected(false, false, false, false, false, true, false);
        } else {
            // 如果当前的背景不再列表内，全部置为未选中
            setWallpaperSelected(false, false, false, false, false, false, false);
        }
    }

    /**
     * Needs at least seven values or it throws ArrayIndexOutOfBoundsException; every caller passes
     * exactly seven with at most one true.
     */
    private void setWallpaperSelected(boolean... selected) {
        classicButton.setSelected(selected[0]);
        nostalgiaButton.setSelected(selected[1]);
        peachblossomButton.setSelected(selected[2]);
        quietButton.setSelected(selected[3]);
        comfortButton.setSelected(selected[4]);
        qianComfortButton.setSelected(selected[5]);
        whiteButton.setSelected(selected[6]);
    }



    /**
     * 当字号更改后更新默认字号按钮的颜色和选中状态
     *
     * @param newTextSize
     */
    private void updateFontSizeDefaultButton(int newTextSize) {
        // Day and night each have one color for a size that differs from the default and another
        // for a size that matches it.
        if (settings.isDayMode()) {
            if (newTextSize != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.orange_font));
            } else {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            }
        } else {
            if (newTextSize != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_font_size_defalut));
            } else {
                fontSizeDefaultButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            }
        }

        // Selected means the size is off the default, so the reset click has work to do: 50
        // against 47 selects it, 47 clears it.
        fontSizeDefaultButton.setSelected(newTextSize != defaultFontSize);
    }


    /**
     * The constructor replaces this 47 with the read_para_textsize pixel size before initViews or
     * any listener can read it.
     */
    private int defaultFontSize = 47;


    /**
     * 更新行距面板颜色
     */
    private void updateLineSpaceStyle() {
        // Only the first three radios get a top icon; the fourth gets a text color instead. Icons
        // are picked per mode and set once after the branch.
        Drawable ls1 = null;
        Drawable ls2 = null;
        Drawable ls3 = null;

        if (settings.isDayMode()) {
            ls1 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace1_peachblossom_selector);
            ls2 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace2_peachblossom_selector);
            ls3 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace3_peachblossom_selector);

            lineSpace1Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace2Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace3Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace4Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);


            lineSpace4Button.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.orange_font));
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_white);
            styleLeftShadow.setBackgroundResource(R.drawable.shape_shadow_left_white);
            fontSizeLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            lineSpaceLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            styleLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));

            // 字体大小调整
            decreaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            increaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));
            fontSizeText.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_text_color));

            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);

        } else {
            ls1 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace1_peachblossom_selector_night);
            ls2 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace2_peachblossom_selector_night);
            ls3 = GlobalApp.getInstance().getResources()
                    .getDrawable(R.drawable.read_menu_style_linespace3_peachblossom_selector_night);

            lineSpace1Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace2Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace3Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace4Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);


            lineSpace4Button.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_item_font_size_defalut));
            styleShadow.setBackgroundResource(R.drawable.shape_shadow_night);
            styleLeftShadow.setBackgroundResource(R.drawable.shape_shadow_left_night);
            fontSizeLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            lineSpaceLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            styleLabel.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));

            fontSizeText.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_555));
            decreaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_999));
            increaseButton.setTextColor(GlobalApp.getInstance().getResources().getColor(R.color.menu_title_color_night_999));

            decreaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);
            increaseButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);

        }

        lineSpace1Button.setCompoundDrawablesWithIntrinsicBounds(null, ls1, null, null);
        lineSpace2Button.setCompoundDrawablesWithIntrinsicBounds(null, ls2, null, null);
        lineSpace3Button.setCompoundDrawablesWithIntrinsicBounds(null, ls3, null, null);

        int lineSpace = LineSpaceConfig.getLineSpace();
        if (8 == lineSpace) {
            // setChecked goes through the RadioGroup, so when it changes the checked button it
            // calls onCheckedChanged. That stores the line space again, logs an event and
            // dispatches 20561, unless refresh() has detached the listener.
            lineSpace1Button.setChecked(true);
        } else if (14 == lineSpace) {
            lineSpace2Button.setChecked(true);
        } else if (18 == lineSpace) {
            lineSpace3Button.setChecked(true);
        } else {
            // Any value other than 8, 14 or 18 checks the fourth radio, which onCheckedChanged
            // maps to 11.
            lineSpace4Button.setChecked(true);
        }


    }


    /**
     * 更改阅读页文字大小
     *
     * @param sizeOffset
     */
    private void changeFontSize(int sizeOffset) {
        // The new size is checked against min and max only after the derived values are computed.
        int size = settings.getFontSize() + sizeOffset;

        // rate scales the subtitle size, row padding and paragraph top margin with the text size
        // relative to read_para_textsize: with base 40 and size 60, rate is 1.5 and a row padding
        // of 20 becomes 30.
        float rate = (float) size / (float) GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_para_textsize);
        int subTitleFontSize = (int) (GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.sub_title_font_size) * rate);
        int rowPadding = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_common_para_row_padding);

        int paraTopMargin = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_common_para_top_margin);

        int newRowPadding = (int) (rowPadding * rate);
        int newParaTopMargin = (int) (paraTopMargin * rate);

        // Padding and margin are held between base/1.5 and base*2: with base 30, rate 0.5 gives
        // 15, raised to 20; rate 3 gives 90, cut to 60. The subtitle size is not clamped.
        if (newRowPadding <= rowPadding / 1.5f) {
            newRowPadding = (int) (rowPadding / 1.5f);
        } else if (newRowPadding > rowPadding * 2) {
            newRowPadding = rowPadding * 2;
        }
        if (newParaTopMargin <= paraTopMargin / 1.5f) {
            newParaTopMargin = (int) (paraTopMargin / 1.5f);
        } else if (newParaTopMargin > paraTopMargin * 2) {
            newParaTopMargin = paraTopMargin * 2;
        }

        int minSize = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int maxSize = GlobalApp.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.read_para_textsize_max);

        // Out-of-range sizes return before anything changes, so the label, settings and callback
        // keep the old size and no message is sent.
        if (size < minSize || size > maxSize) {
            return;
        }

        fontSizeText.setText("" + size);
        // The same four values go to settings and, in the same order, as the int[] obj of message
        // 1285.
        settings.applyTextStyle(size, subTitleFontSize, newRowPadding, newParaTopMargin);

        Message message = Message.obtain(null, 1285);
        int[] args = {size, subTitleFontSize, newRowPadding, newParaTopMargin};
        message.obj = args;
        MessageCenter.dispatch(message);

        // The callback runs last, after settings and the broadcast already carry the new size.
        if (menuController != null) {
            menuController.onTextStyleChanged();
        }
    }

    /**
     * Broadcasts code 20561 with a one-element int[] holding the line space, then tells the menu
     * callback if one is set; onCheckedChanged calls it for every checked change it receives.
     */
    private void notifyLineSpaceChanged(int newProgress) {
        Message message = Message.obtain(null, 20561);
        int[] args = {newProgress};
        message.obj = args;
        MessageCenter.dispatch(message);
        if (menuController != null) {
            menuController.onTextStyleChanged();
        }
    }
}

/*
 * Builds the reader's settings popup: screen brightness with a follow-system checkbox, an
 * eye-shield switch, a volume-key page-turn switch and a page-turn animation choice. The
 * constructor inflates the layout once and binds each control, giving a control its stored state
 * before attaching its listener. Each showAtLocation then resyncs the slider and animation radios,
 * applies the day or night look and builds a fresh ReadMenuTextStylePanel, whose style changes
 * come back through onStyleChanged. Control changes write to ReadSettings or ReaderSettings, log a
 * statistics event and notify the ReadMenuCallback or the ReadActivity that context must be.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.config.ServiceLocator;
import com.ixneren.reader.ui.service.ReaderSettings;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.widget.SwitchButton;
import com.mianfei.book.R;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

/**
 * 阅读器设置主菜单
 */
public class SettingsPopupWindow extends ReadMenuBasePopupWindow implements ReadMenuTextStylePanel.ReadMenuStyleListener {
    /**
     * Settings singleton that supplies each control's stored state and takes most changes; its
     * day-mode flag also chooses the theme.
     */
    private ReadSettings themeHelper = null;
    private SwitchButton eyeShieldSwitch;
    private SwitchButton volumePageSwitch;
    private SeekBar brightnessSeekBar;
    private CheckBox systemBrightnessCheckBox;
    private LinearLayout rootLayout;
    private RadioButton curlRadio;
    private RadioButton slideRadio;
    private RadioButton shiftRadio;
    private RadioButton noneRadio;
    /**
     * Used only for the eye-shield setting; it is initialized in bindEyeShield.
     */
    private ReaderSettings readerSettings;
    private RadioGroup animationGroup;
    /**
     * Notified of animation and volume-key changes and passed to the text-style panel; the
     * volume-key listener needs it non-null.
     */
    private ReadMenuCallback callback;
    private TextView lightLabel;
    private TextView systemLabel;
    private TextView turnPageLabel;
    private TextView eyeShieldLabel;
    private TextView volumePageLabel;
    private View divider;
    private View divider1;

    /**
     * Maps the checked radio id to an animation, stores it, tells the callback and logs one event
     * per style. The none radio falls to default, which logs nothing, as does any unknown id.
     * showAtLocation detaches this listener while it syncs the radios, so its own checks do not
     * trigger it.
     */
    private RadioGroup.OnCheckedChangeListener animationListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_turnpage_animation_style_simulation:
                    themeHelper.setAnimation(ZLView.Animation.curl);
                    if (callback != null) {
                        callback.onPageAnimationChanged();
                    }
                    logEvent("2004", "4-26", "");
                    break;
                case R.id.rb_turnpage_animation_style_slide:
                    themeHelper.setAnimation(ZLView.Animation.slide);
                    if (callback != null) {
                        callback.onPageAnimationChanged();
                    }
                    logEvent("2004", "4-27", "");
                    break;
                case R.id.rb_turnpage_animation_style_shift:
                    themeHelper.setAnimation(ZLView.Animation.shift);
                    if (callback != null) {
                        callback.onPageAnimationChanged();
                    }
                    logEvent("2004", "4-28", "");
                    break;
                default:
                    themeHelper.setAnimation(ZLView.Animation.none);
                    if (callback != null) {
                        callback.onPageAnimationChanged();
                    }
                    break;
            }
        }
    };


    public SettingsPopupWindow(Context context, ReadMenuCallback callback) {
        super(context, true);
        themeHelper = ReadSettings.getInstance();
        readerSettings = ServiceLocator.get(ReaderSettings.class);
        this.callback = callback;
        // initViews runs last because the bind methods read themeHelper and readerSettings;
        // seekBarListener already exists because field initializers run before this body.
        initViews();
    }


    /**
     * Inflates the panel, looks up every control and binds the listeners; the theme and the
     * animation radios are synced later, in showAtLocation.
     */
    public void initViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_read_setting_pop, null);
        setContentView(view);
        brightnessSeekBar = (SeekBar) findView(R.id.rv3_reader_light_seekbar);
        systemBrightnessCheckBox = (CheckBox) findView(R.id.read_use_system_default);
        eyeShieldSwitch = (SwitchButton) findView(R.id.switch_eyeshield);
        volumePageSwitch = (SwitchButton) findView(R.id.switch_volume_page);
        animationGroup = (RadioGroup) findView(R.id.rg_turnpage_animation_style);
        curlRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_simulation);
        slideRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_slide);
        shiftRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_shift);
        noneRadio = (RadioButton) findView(R.id.rb_turnpage_animation_style_none);
        rootLayout = (LinearLayout) findView(R.id.ll_parent);
        lightLabel = (TextView) findView(R.id.tv_label_light);
        systemLabel = (TextView) findView(R.id.tv_label_system);
        turnPageLabel = (TextView) findView(R.id.tv_label_turnpage_style);
        eyeShieldLabel = (TextView) findView(R.id.tv_label_eyeshield);
        volumePageLabel = (TextView) findView(R.id.tv_label_volume_page);
        divider = findView(R.id.v_line);
        divider1 = findView(R.id.v_line1);


        bindBrightnessAndSystem();
        bindEyeShield();
        bindVolumePage();
        bindAnimationListener();
    }

    /**
     * 设置皮肤
     */
    private void applyTheme() {
        // Day mode uses the white background, white switch knobs and the day drawables; night mode
        // uses the night variants and one title color for every label and switch part. Seek-bar
        // drawables come from GlobalApp resources, and all four radios share one background
        // selector per mode.
        if (themeHelper.isDayMode()) {
            rootLayout.setBackgroundResource(R.drawable.white);
            lightLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
            systemLabel.setTextColor(context.getResources().getColor(R.color.orange_font));
            turnPageLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
            eyeShieldLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
            volumePageLabel.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_btn_bg_color_night));
            eyeShieldSwitch.setButtonColor(context.getResources().getColor(R.color.white));
            volumePageSwitch.setButtonColor(context.getResources().getColor(R.color.white));
            brightnessSeekBar.setProgressDrawable(GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_seekbar_style));
            brightnessSeekBar.setThumb(GlobalApp.getInstance().getResources().getDrawable(R.drawable.rv3_menu_seek_btn));
            eyeShieldSwitch.setUncheckColor(context.getResources().getColor(R.color.menu_item_switch_unchecked_color_white));
            eyeShieldSwitch.setUncheckCircleColor(context.getResources().getColor(R.color.menu_item_switch_unchecked_color_white));
            volumePageSwitch.setUncheckColor(context.getResources().getColor(R.color.menu_item_switch_unchecked_color_white));
            volumePageSwitch.setUncheckCircleColor(context.getResources().getColor(R.color.menu_item_switch_unchecked_color_white));
            divider.setBackgroundColor(Color.parseColor("#FFE3E6E9"));
            divider1.setBackgroundColor(Color.parseColor("#FFE3E6E9"));
            systemBrightnessCheckBox.setButtonDrawable(R.drawable.read_menu_checkbox_peachblossom_selector);
            shiftRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            curlRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            noneRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            slideRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector);
        } else {
            rootLayout.setBackgroundResource(R.drawable.menu_bg_91);
            lightLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            systemLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            turnPageLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            eyeShieldLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            volumePageLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            eyeShieldSwitch.setButtonColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            eyeShieldSwitch.setUncheckColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            eyeShieldSwitch.setUncheckCircleColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            volumePageSwitch.setButtonColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            volumePageSwitch.setUncheckColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            volumePageSwitch.setUncheckCircleColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            brightnessSeekBar.setProgressDrawable(GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_seekbar_style_night));
            brightnessSeekBar.setThumb(GlobalApp.getInstance().getResources().getDrawable(R.drawable.rv3_menu_seek_btn_night));
            divider.setBackgroundColor(context.getResources().getColor(R.color.black_33));
            divider1.setBackgroundColor(context.getResources().getColor(R.color.black_33));
            systemBrightnessCheckBox.setButtonDrawable(R.drawable.read_menu_checkbox_peachblossom_selector_night);
            shiftRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            curlRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            noneRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            slideRadio.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
        }
    }


    /**
     * The same listener instance is re-attached by showAtLocation after it syncs the radios.
     */
    private void bindAnimationListener() {
        animationGroup.setOnCheckedChangeListener(animationListener);
    }

    /**
     * 护眼模式
     */
    private void bindEyeShield() {
        // ReaderSettings is initialized with the context before the listener below can call its
        // setter.
        readerSettings.init(this.context);
        // Set before the listener is attached, so the initial state neither writes back nor logs;
        // it is read from ReadSettings.isEyeMode, while changes go to
        // ReaderSettings.setEyeShieldEnabled.
        eyeShieldSwitch.setChecked(themeHelper.isEyeMode());
        eyeShieldSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean z) {
                readerSettings.setEyeShieldEnabled(z);
                if (z) {
                    logEvent("2004", "4-136", "");
                } else {
                    logEvent("2004", "4-137", "");
                }
            }
        });
    }

    /**
     * 实体按键翻页
     */
    private void bindVolumePage() {
        // Set before the listener, as with the eye switch; a change is logged, stored in
        // ReadSettings and then passed to the callback.
        volumePageSwitch.setChecked(themeHelper.isKeyFlip());
        volumePageSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean z) {
                if (z) {
                    logEvent("2004", "4-30", "");
                } else {
                    logEvent("2004", "4-31", "");
                }
                themeHelper.setKeyFlip(z);
                callback.onVolumeKeyFlipChanged(z);
            }
        });
    }

    /**
     * 屏幕亮度
     */
    private void bindBrightnessAndSystem() {
        // Loaded before the listener is attached, so construction does not switch the brightness
        // mode.
        systemBrightnessCheckBox.setChecked(themeHelper.isAutoLight());
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        systemBrightnessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the flag, then switches the activity between system and custom
                // brightness; context must be a ReadActivity or the cast throws
                // ClassCastException.
                themeHelper.setAutoLight(isChecked);
                if (isChecked) {
                    ((ReadActivity) context).useSystemBrightness();
                } else {
                    ((ReadActivity) context).useCustomBrightness();
                }
                logEvent("2004", "4-23", "");
            }
        });
    }

    /**
     * Created during field initialization, before the constructor body, so it exists when
     * bindBrightnessAndSystem attaches it.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logs once per drag with the final progress as text; a release at 120 sends "120".
            logEvent("2004", "4-22", Integer.toString(seekBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ((ReadActivity) context).setScreenBrightness(progress);
            // Runs for user drags and for setProgress alike. If the box was checked, unchecking it
            // fires its listener, which stores auto-light off, switches to custom brightness and
            // logs an event.
            systemBrightnessCheckBox.setChecked(false);
        }
    };

    /**
     * Both overloads pass extInfo first to StatisticsManager, then module and position, plus page
     * in this one.
     */
    private void logEvent(String module, String eventPosition, String extInfo, String page) {
        StatisticsManager.getInstance().logEvent(extInfo, module, eventPosition, page);
    }

    private void logEvent(String module, String eventPosition, String extInfo) {
        StatisticsManager.getInstance().logEvent(extInfo, module, eventPosition);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // With auto-light off, the slider moves to the stored brightness level; if the value
        // differs, onProgressChanged fires and reapplies that level. With auto-light on, the
        // slider keeps its last position.
        if (!themeHelper.isAutoLight()) {
            brightnessSeekBar.setProgress(((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).ScreenBrightnessLevelOption.getValue());
        }
        // The radios are synced to the stored animation. The listener is detached while syncing,
        // so the sync neither logs an event nor calls the callback.
        animationGroup.setOnCheckedChangeListener(null);
        // An animation outside the four handled values leaves the group's current check unchanged.
        ZLView.Animation animation = themeHelper.getAnimation();
        if (animation == ZLView.Animation.slide) {
            slideRadio.setChecked(true);
        } else if (animation == ZLView.Animation.shift) {
            shiftRadio.setChecked(true);
        } else if (animation == ZLView.Animation.curl) {
            curlRadio.setChecked(true);
        } else if (animation == ZLView.Animation.none) {
            noneRadio.setChecked(true);
        }
        animationGroup.setOnCheckedChangeListener(animationListener);

        // Applied on every show, so a day/night change since the last show is reflected.
        applyTheme();
        // The text-style panel is built on every show for the same reason. It is not kept, and
        // reports theme changes through onStyleChanged.
        new ReadMenuTextStylePanel((ViewGroup) getContentView(), this.callback, this, this).refresh();


        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 取消监听器
     */
    @Override
    public void release() {
        // Detaches the brightness listeners, so later slider or checkbox changes no longer reach
        // the activity or ReadSettings.
        super.release();
        systemBrightnessCheckBox.setOnCheckedChangeListener(null);
        brightnessSeekBar.setOnSeekBarChangeListener(null);

    }

    /**
     * Called by the text-style panel after a style change; reapplies this window's theme and
     * invalidates the two custom switches so they redraw in their new colors.
     */
    @Override
    public void onStyleChanged() {
        applyTheme();
        eyeShieldSwitch.invalidate();
        volumePageSwitch.invalidate();
    }
}

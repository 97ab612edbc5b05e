package com.xh.xhcore.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.xhcore.common.config.BaseXHActivityConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.XHAppConfigProxy;

/**
 * Activity base of the MVP screens: makes the presenter, attaches this screen to it, sets the
 * layout, calls initView, and detaches the presenter on destroy.
 */
public abstract class XhBaseActivity<V, T extends XhBasePresenter<V>> extends AppCompatActivity implements IBaseView {
    protected T presenter;

    public abstract T initPresenter();

    public abstract int getLayoutResId();

    public abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so everything inflated or measured during
        // creation already uses the adapted metrics.
        applyDensity();
        super.onCreate(savedInstanceState);
        // The presenter is attached before the layout is set and initView runs, so initView may
        // use it. A null presenter is allowed and then never attached or detached.
        presenter = initPresenter();
        if (presenter != null) {
            // The unchecked cast assumes the subclass implements V; a mismatch only shows when the
            // presenter uses mView.
            presenter.attach((V) this);
        }
        setXHContentView();
        initView();
    }

    /**
     * Sets the layout named by {@link #getLayoutResId()}; 0 means the screen builds its own.
     */
    protected void setXHContentView() {
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    /**
     * The default config answers ADAPTATION_MODE_NONE, so applyDensity does nothing unless a
     * screen overrides this.
     */
    public BaseXHActivityConfig getActivityConfig() {
        return new BaseXHActivityConfig() {
        };
    }

    /**
     * True when this screen was started as the app's launcher entry.
     */
    protected boolean isLauncherActivity() {
        Intent intent = getIntent();
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * With width adaptation and a fixed density in the app config, this screen's resources use
     * that density; font scale stays 1 when the app forbids system font-size changes.
     */
    private void applyDensity() {
        BaseXHActivityConfig config = getActivityConfig();
        if (config == null || config.getDensityAdaptationMode() != DensityAdaptationMode.ADAPTATION_MODE_WIDTH) {
            return;
        }
        DensityConfigBuilder builder = XHAppConfigProxy.getInstance().getDensityConfigBuilder();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // -1 (the builder's default) or any value of 0 or less keeps the device density. Example:
        // custom density 2 with font scale 1.3 gives scaledDensity 2.6 and densityDpi 320.
        float density = builder.getCustomDensity() > 0 ? builder.getCustomDensity() : metrics.density;
        Configuration configuration = getResources().getConfiguration();
        float fontScale = builder.isForbidFontSizeChangeBySystem() ? 1f : configuration.fontScale;
        // The metrics object is written in place, and nothing here restores the earlier values.
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(String... values) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    protected void onDestroy() {
        // After detach, mView is null, so presenter work that finishes late must check it.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}

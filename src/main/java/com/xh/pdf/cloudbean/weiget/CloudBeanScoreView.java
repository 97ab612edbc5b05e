/*
 * Displays a score in a script font above an underline. Negative scores hide both, whole numbers
 * show without decimals, and other values go through Utils.getFloatWidth2Point; the text is then
 * padded with one space on each side.
 */
package com.xh.pdf.cloudbean.weiget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.xh.common.util.Utils;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * 云豆分数展示自定义 View
 */
public class CloudBeanScoreView extends LinearLayout {

    private TextView tvCloudBeanScore;
    private ImageView ivCloudBeanScoreUnderline;
    private float score;

    public CloudBeanScoreView(Context context) {
        this(context, null);
    }

    public CloudBeanScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudBeanScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_cloud_bean_score, this, true);
        setOrientation(VERTICAL);
        tvCloudBeanScore = findViewById(R.id.tv_cloud_bean_score);
        ivCloudBeanScoreUnderline = findViewById(R.id.iv_cloud_bean_score_underline);
        tvCloudBeanScore.setTypeface(FontProvider.getTypeface(FontType.BRUSH_SCRIPT_MT_ITALIC));
        // When the provider returns the default typeface, the vertical translation is cleared so
        // an offset tuned for the script font does not shift plain text.
        if (Typeface.DEFAULT.equals(tvCloudBeanScore.getTypeface())) {
            tvCloudBeanScore.setTranslationY(0);
        }
    }

    public void setScore(float score) {
        tvCloudBeanScore.setText(String.format(" %s ", format(score)));
        // A negative value means no score, so the text and the underline are hidden together.
        tvCloudBeanScore.setVisibility(score < 0 ? GONE : VISIBLE);
        ivCloudBeanScoreUnderline.setVisibility(score < 0 ? GONE : VISIBLE);
        this.score = score;
    }

    /**
     * Returns "0" for negatives (never visible, as they are hidden), "5" for 5.0, and the helper's
     * result for values such as 5.25.
     */
    private static String format(float score) {
        if (score < 0) {
            return "0";
        }
        if (isInt(score)) {
            return String.valueOf((int) score);
        }
        return String.valueOf(Utils.getFloatWidth2Point(score));
    }

    /**
     * 判断一个 float 是否是 int 类型的值（无小数位）
     */
    private static boolean isInt(float value) {
        // The cast truncates: 3.0f becomes 3 and compares equal, while 3.5f becomes 3 and does
        // not.
        if ((int) value == value) {
            return true;
        }
        return false;
    }
}

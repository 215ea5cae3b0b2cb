package cc.velleza.s520watch.activity;

/**
 * 文字推送：只显示标题
 */
public class TextPushActivity extends BaseActivity {
}

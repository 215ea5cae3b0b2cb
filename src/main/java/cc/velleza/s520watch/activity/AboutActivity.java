package cc.velleza.s520watch.activity;

/**
 * 关于：只显示标题
 */
public class AboutActivity extends BaseActivity {
}

package cc.velleza.s520watch.activity;

/**
 * 意见反馈：只显示标题
 */
public class FeedBackActivity extends BaseActivity {
}

package cc.velleza.s520watch.activity;

/**
 * 定时开关机：只显示标题
 */
public class TimingPowerManageActivity extends BaseActivity {
}

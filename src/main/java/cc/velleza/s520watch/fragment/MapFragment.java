package cc.velleza.s520watch.fragment;

/**
 * 地图页面（这里只用到它的类）
 */
public class MapFragment extends BaseFragment {
}

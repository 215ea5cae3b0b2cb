/*
 * A CheckBox that reports only user clicks. performClick toggles the state through the superclass
 * and then tells the listener the new state, while setSwitchStatus sets the state silently, so a
 * loaded value can be shown without the listener firing.
 */
package cc.velleza.s520watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * 开关：点击切换并通知监听；setSwitchStatus 只改状态，不通知
 */
public class SwitchView extends CheckBox {
	private OnSwitchChangeListener listener;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchStatus(boolean status) {
		setChecked(status);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The superclass toggles first, so isChecked below is already the new value: an unchecked
		// switch reports true.
		boolean handled = super.performClick();
		if (listener != null)
			listener.onSwitchChanged(this, isChecked());
		return handled;
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(View view, boolean isChecked);
	}
}

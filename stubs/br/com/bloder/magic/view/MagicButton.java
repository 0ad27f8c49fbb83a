/*
 * Stand-in for the MagicButton widget, which no registry serves: a button, inflated from a layout,
 * that shows its android:text and calls the listener given to setMagicButtonClickListener when
 * tapped.
 */
package br.com.bloder.magic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MagicButton extends Button {

    public MagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMagicButtonClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}

/*
 * Compound row holding an EditText and a delete button inflated into this RelativeLayout; text and
 * enabled state are forwarded to the EditText, and a tap on the delete button reports the current
 * text and this row to the registered OnDeleteListener.
 */
package com.dratelor.xiaowei.share;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dratelor.xiaowei.R;

public class JVShareEditItem extends RelativeLayout {

    private EditText shareNameEdit;
    private ImageButton deleteBtn;

    public JVShareEditItem(Context context) {
        super(context);
        init(context);
    }

    public JVShareEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Passing this as the parent attaches the inflated views to this layout, so the two
        // lookups below search inside it.
        View view = View.inflate(context, R.layout.share_add_edit_item, this);
        shareNameEdit = (EditText) view.findViewById(R.id.share_add_edit);
        deleteBtn = (ImageButton) view.findViewById(R.id.share_add_delete_btn);

        deleteBtn.setOnClickListener(listener);

    }

    private OnDeleteListener deletelistener;

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deletelistener = listener;

    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a registered listener the tap does nothing.
            if (deletelistener != null) {
                deletelistener.onDelete(getText().toString(),
                        JVShareEditItem.this);
            }
        }
    };

    /**
     * Only the EditText is toggled; super.setEnabled is not called, so this layout and the delete
     * button keep their own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        shareNameEdit.setEnabled(enabled);
    }

    public boolean isEditable() {
        return shareNameEdit.isEnabled();
    }

    public void setText(CharSequence text) {
        shareNameEdit.setText(text);
    }

    public Editable getText() {
        return shareNameEdit.getText();
    }

    /**
     * resid is a string resource id, resolved by EditText.setText(int).
     */
    public void setText(int resid) {
        shareNameEdit.setText(resid);
    }

    public interface OnDeleteListener {
        public void onDelete(String name, JVShareEditItem view);
    }

}

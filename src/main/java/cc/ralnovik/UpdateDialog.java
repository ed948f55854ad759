package cc.ralnovik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UpdateDialog extends Dialog {

	private TextView mDescription;
	private Button mCloseBtn;

	public UpdateDialog(Context context, int theme, final Activity activity, String description) {
		super(context, theme);
		setContentView(R.layout.dialog_update);

		mDescription = (TextView) findViewById(R.id.update_description);
		mDescription.setText(description);

		mCloseBtn = (Button) findViewById(R.id.update_close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpdateDialog.this.dismiss();
			}
		});
	}
}

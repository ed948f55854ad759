package cc.ralnovik.component;

import android.content.Context;
import android.widget.ImageView;

public class RalnovikImageView extends ImageView {

	public RalnovikImageView(Context context) {
		super(context);
	}
}

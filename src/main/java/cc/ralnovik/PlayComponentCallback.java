package cc.ralnovik;

public interface PlayComponentCallback {

	void onStartPlay();

	void reload();
}

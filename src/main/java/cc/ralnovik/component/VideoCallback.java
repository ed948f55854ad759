/*
 * Declares a one-method callback interface whose implementers supply a playEnd handler.
 */
package cc.ralnovik.component;

public interface VideoCallback {
	public void playEnd();
}

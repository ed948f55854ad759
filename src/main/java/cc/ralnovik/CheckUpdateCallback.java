/*
 * Single-method callback interface through which a caller passes back one boolean result.
 */
package cc.ralnovik;

public interface CheckUpdateCallback {
    public void isUpdate(boolean isUpdate);
}

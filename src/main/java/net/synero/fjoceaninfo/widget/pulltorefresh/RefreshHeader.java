/*
 * Callbacks a pull-to-refresh header implements to show its pull state.
 */
package net.synero.fjoceaninfo.widget.pulltorefresh;

public interface RefreshHeader {

    void reset();

    void onPull(float progress);

    void onRefreshing();

    void setIsHeaderOrFooter(boolean isHeader);

}

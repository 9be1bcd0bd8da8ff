// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator; not on Maven Central).
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: follows the pager's scroll and selection. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}

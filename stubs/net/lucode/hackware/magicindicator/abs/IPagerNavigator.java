// Stand-in for MagicIndicator's navigator interface (net.lucode.hackware.magicindicator, not served
// here): the view a MagicIndicator shows, told which page is selected.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);

    void onAttachToMagicIndicator();
}

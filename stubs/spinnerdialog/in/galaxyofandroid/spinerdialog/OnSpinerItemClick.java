/*
 * Stand-in for in.galaxyofandroid.spinerdialog.OnSpinerItemClick of the SpinnerDialog library
 * (not served): told the item picked in a SpinnerDialog and its position in the item list.
 */
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {

    void onClick(String item, int position);
}

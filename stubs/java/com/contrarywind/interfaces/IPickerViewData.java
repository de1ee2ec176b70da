/* Stand-in for the contrarywind wheel picker (com.contrarywind.interfaces.IPickerViewData): an item that
 * gives the text the wheel shows for it. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

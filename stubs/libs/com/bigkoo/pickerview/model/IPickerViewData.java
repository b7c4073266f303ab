// Replacement of the picker library's item interface, written for this app: an option item may
// say which text the picker shows for it (the picker also finds this method on beans that do
// not declare the interface).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

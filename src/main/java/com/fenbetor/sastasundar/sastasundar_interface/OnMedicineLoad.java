/*
 * Callback contract for a medicine list load: started, finished with results, or failed.
 */
package com.fenbetor.sastasundar.sastasundar_interface;

import com.fenbetor.sastasundar.model.MedicineDetailsModel;

import java.util.List;

public interface OnMedicineLoad {
    void onLoadStarted();
    void onDataLoadComplete(List<MedicineDetailsModel> mList);
    void onFailedToLoad();
}

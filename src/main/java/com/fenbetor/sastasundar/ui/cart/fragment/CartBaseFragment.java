/*
 * Defines the contract for cart screen fragments. Subclasses must handle product update, removal
 * and addition results. Prescription validation, upload and delete hooks default to doing nothing,
 * and validation defaults to false.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenbetor.sastasundar.model.Product;

public abstract class CartBaseFragment extends Fragment {


    public CartBaseFragment() {
        // Required empty public constructor
    }


    public abstract void onUpdateProduct(Product product);

    public abstract void onRemoveProductSuccess(Product product);

    public abstract void onAddedProductSuccess(Product product);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The base version reports the medicine list as not valid whatever the flag; subclasses
     * override it to check their own items.
     */
    public boolean onValidateMedicineList(boolean ifPrescriptionUploadMandatory)
    {

        return false;
    }

    public void onUploadPrescription(String userid, String cpid, String fileName)
    {

    }

    public void onPrescriptionDelete(String cpid)
    {

    }
}

package com.fenbetor.sastasundar.utils;

import java.util.ArrayList;
import java.util.List;

public class SSConstants {

    /**
     * The section keys of the A-Z medicine list, one capital letter each.
     */
    public static final String[] alphabetArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * The keys of data.items in the medicine sync reply: A to Z, then "xyz" for the names that do
     * not start with a letter (the list's "#" section).
     */
    public static final String[] alphabetArrayxyz = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "xyz"};

    /**
     * Paths of the prescription images picked for an order-by-prescription upload.
     */
    public static final List<String> selected_Images = new ArrayList<String>();

    /**
     * The prescription sequence numbers picked for the same upload.
     */
    public static final List<String> selected_Sequence = new ArrayList<String>();
}

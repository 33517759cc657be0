/*
 * A serializable type with no fields or methods, so its instances carry no state.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;

public class ReorderFamilyMemberDetailsModel implements Serializable {
}

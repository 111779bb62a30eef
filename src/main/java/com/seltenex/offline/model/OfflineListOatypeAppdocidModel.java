/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class OfflineListOatypeAppdocidModel implements Serializable {

}

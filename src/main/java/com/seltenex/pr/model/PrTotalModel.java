/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

public class PrTotalModel implements Serializable {
    private static final long serialVersionUID = -1339056324641777799L;
}

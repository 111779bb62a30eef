/*
 * Holds shared settings in one public static mutable instance: a timeout and a page index.
 */
package com.seltenex.cashadvance;

import com.seltenex.model.BaseParseData;

public class CashAdvanceConfig extends BaseParseData {

    public static CashAdvanceConfig instance = new CashAdvanceConfig();

    public int timeoutMs = 30000;

    public int pageIndex = 0;


}

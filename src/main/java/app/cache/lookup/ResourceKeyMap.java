/*
 * Builds a fixed table from Android string resource IDs (the int constants in R.string) to
 * upper-case text keys, and shares it through a lazily created single instance. getInstance
 * creates the instance on its first call and then runs populateKeys, which replaces the static map
 * with a new HashMap and fills it with one put per entry; getResourceKeys returns that same map.
 * Because both fields are static, every instance sees the same map, including one made with the
 * default constructor. Values are not unique, and a few IDs are put twice, in which case the later
 * put decides the stored value.
 */
package app.cache.lookup;

import com.seltenex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one; new ResourceKeyMap()
 * therefore compiles and runs but skips populateKeys, and only getInstance pairs creating an
 * instance with filling the map.
 */
public class ResourceKeyMap {
	/**
	 * Holds the instance handed out by getInstance; it stays null until the first getInstance
	 * call, and nothing else in the class assigns it.
	 */
	private static ResourceKeyMap instance;
	/**
	 * Keys are R.string int IDs boxed to Integer, values are the text keys; the field is null
	 * until populateKeys first runs, and each later run replaces it with a new map object rather
	 * than clearing the old one.
	 */
	private static Map<Integer,String> resourceKeys;
	
	/**
	 * Creates the instance only while the field is still null: the first call builds it and fills
	 * the map, and every later call finds the field set and returns it without touching the map.
	 * For example, three calls run populateKeys once, on the first call, and all three return the
	 * same object.
	 */
	public static ResourceKeyMap getInstance( ) {
		if(instance == null ) {
		      instance = new ResourceKeyMap();
			  // Fills the map after the instance is stored, so by the time this method returns,
			  // getResourceKeys on the returned object reads a filled map rather than null.
			  populateKeys();
		}
		return instance;
	}
	//populate the hashmap with resourceKey and Resource ID
	public static void populateKeys(){
		// Starts from a new, empty HashMap on every call, so running populateKeys again drops all
		// earlier entries and any changes callers made through getResourceKeys; a reference
		// obtained before the rerun keeps pointing at the old map object.
		resourceKeys = new HashMap<>();
		// Each put boxes the int resource ID as the key. HashMap keeps no insertion order, so
		// iterating the result does not follow the order of these lines, and for an ID put more
		// than once only the last put counts.
		resourceKeys.put(R.string.againback,"AGAINBACK");
		resourceKeys.put(R.string.app_name,"APP_NAME");
		// The asyncHttpClient_ entries here store their resource names upper-cased, while
		// asyncHttpClient_other, a little further down, maps to SYSTEMBUSY instead, so the family
		// does not share one naming pattern.
		resourceKeys.put(R.string.asyncHttpClient_0,"ASYNCHTTPCLIENT_0");
		resourceKeys.put(R.string.asyncHttpClient_404or500,"ASYNCHTTPCLIENT_404OR500");
		resourceKeys.put(R.string.Exceed255,"EXCEED255");
		resourceKeys.put(R.string.language_en,"LANGUAGE_EN");
		resourceKeys.put(R.string.load_message,"LOAD_MESSAGE");
		resourceKeys.put(R.string.loading,"LOADING");
		resourceKeys.put(R.string.no_net,"NO_NET");
		resourceKeys.put(R.string.request_failure,"REQUEST_FAILURE");
		resourceKeys.put(R.string.saveSuccess,"SAVESUCCESS");
		resourceKeys.put(R.string.settings_automatic,"SETTINGS_AUTOMATIC");
		resourceKeys.put(R.string.xlistview_footer_hint_normal,"XLISTVIEW_FOOTER_HINT_NORMAL");
		resourceKeys.put(R.string.xlistview_footer_hint_ready,"XLISTVIEW_FOOTER_HINT_READY");
		// From here on the value often differs from the upper-cased resource name (this ID gives
		// SYSTEMBUSY, the next gives DESC), so a value cannot be worked out from the ID's name;
		// this table is the only place the pairing is defined.
		resourceKeys.put(R.string.asyncHttpClient_other,"SYSTEMBUSY");
		resourceKeys.put(R.string.approve_desc,"DESC");
		resourceKeys.put(R.string.approve_expense_total,"REIMBURSETOTALS");
		resourceKeys.put(R.string.CheckEmail,"CHECKEMAIL");
		resourceKeys.put(R.string.demo_prompt,"DEMONOTPUSHPHOTO");
		resourceKeys.put(R.string.error_date,"BIG_ASOFDATEDATE_MSG");
		resourceKeys.put(R.string.essAddressCanntConn,"ESSADDRESSCANNTCONN");
		resourceKeys.put(R.string.Expense_attchment_image_download_fail,"EXPENSE_ATTCHMENT_IMAGE_DOWNLOAD_FAIL");
		resourceKeys.put(R.string.LostNetWor,"LOSTNETWOR");
		resourceKeys.put(R.string.next_approver,"SELECTANAPPROVER");
		resourceKeys.put(R.string.photo_library,"PHOTO");
		resourceKeys.put(R.string.ts_doc_desc,"MSGDESC");
		resourceKeys.put(R.string.ts_doc_num,"DOCID");
		resourceKeys.put(R.string.ts_doc_status,"STATUS");
		// ts_period maps to PERIOD; the separate point entry further down stores PERIOD_ with a
		// trailing underscore, so the two IDs never return the same string.
		resourceKeys.put(R.string.ts_period,"PERIOD");
		// forgotpw maps to LOGIN_FORGOTPWD_TITLE, while reset_title further down maps to
		// FORGOT_TITLE; these are different keys held by different IDs.
		resourceKeys.put(R.string.forgotpw,"LOGIN_FORGOTPWD_TITLE");
		resourceKeys.put(R.string.Leave_nav_title,"LEAVE_NAV_TITLE");
		resourceKeys.put(R.string.select_submit,"MUSTSELECTRECORDS");
		resourceKeys.put(R.string.trail,"APPROVAL_TRAIL");
		resourceKeys.put(R.string.app_copyright,"COPYRIGHT");
		resourceKeys.put(R.string.app_version,"VERSION");
		resourceKeys.put(R.string.ExpenseEntryon,"EXPENSEENTRYON");
		resourceKeys.put(R.string.finder_of,"OPTIONALFIELD");
		resourceKeys.put(R.string.IllegalAddress,"ILLEGALADDRESS");
		resourceKeys.put(R.string.login_please_input_valied_userID,"LOGIN_PLEASE_INPUT_VALIED_USERID");
		resourceKeys.put(R.string.TimeSheetEntryon,"TIMESHEETENTRYON");
		// action_settings and, further down, default_setting both map to SETTING, so the map is
		// many-to-one: inverting it by value would keep only one of the two IDs for SETTING.
		resourceKeys.put(R.string.action_settings,"SETTING");
		resourceKeys.put(R.string.amount,"AMOUNT");
		resourceKeys.put(R.string.approve,"TODOLIST");
		resourceKeys.put(R.string.Approver,"APPROVER");
		resourceKeys.put(R.string.April,"APRIL");
		resourceKeys.put(R.string.August,"AUGUST");
		resourceKeys.put(R.string.Back,"BACK");
		resourceKeys.put(R.string.business_name,"ESSFORSAGE300");
		resourceKeys.put(R.string.cal_range,"BATCH");
		resourceKeys.put(R.string.cancel,"CANCEL");
		resourceKeys.put(R.string.Carmera,"CAMERA");
		resourceKeys.put(R.string.Clear,"CLEAR");
		resourceKeys.put(R.string.ConfirmPwd,"CONFIRMPWD");
		resourceKeys.put(R.string.Contract,"CONTRACT");
		resourceKeys.put(R.string.currency,"CURRENCY");
		resourceKeys.put(R.string.Date,"DATE");
		resourceKeys.put(R.string.DateFmt,"DATEFMT");
		resourceKeys.put(R.string.days,"DAYS");
		resourceKeys.put(R.string.December,"DECEMBER");
		resourceKeys.put(R.string.default_setting,"SETTING");
		resourceKeys.put(R.string.DefaultSettings,"DEFAULTSETTINGS");
		resourceKeys.put(R.string.delete,"DELETE");
		resourceKeys.put(R.string.Demo,"DEMO");
		resourceKeys.put(R.string.DiffPwd,"DIFFPWD");
		resourceKeys.put(R.string.done,"DONE");
		resourceKeys.put(R.string.email_address,"EMAIL");
		resourceKeys.put(R.string.Employee,"EMPLOYEE");
		resourceKeys.put(R.string.End,"END");
		resourceKeys.put(R.string.error,"ERROR");
		resourceKeys.put(R.string.ErrorPwd,"ERRORPWD");
		resourceKeys.put(R.string.expense_total,"TOTALS");
		resourceKeys.put(R.string.February,"FEBRUARY");
		resourceKeys.put(R.string.Friday,"FRIDAY");
		resourceKeys.put(R.string.from,"FROM");
		resourceKeys.put(R.string.FurtherDayTimesheetForbit,"FURTHERDAYTIMESHEETFORBIT");
		resourceKeys.put(R.string.general_language,"LANGUAGETITLE");
		resourceKeys.put(R.string.home,"HOME");
		resourceKeys.put(R.string.Hours,"HOURS");
		// Hours maps to HOURS and Hours_Amount to WORKHOURS, so the two hour labels resolve to
		// unrelated keys.
		resourceKeys.put(R.string.Hours_Amount,"WORKHOURS");
		resourceKeys.put(R.string.January,"JANUARY");
		resourceKeys.put(R.string.July,"JULY");
		resourceKeys.put(R.string.June,"JUNE");				
		// language_zh maps to plain LANGUAGE while language_en above keeps its suffix as
		// LANGUAGE_EN, so the language entries do not follow one naming pattern.
		resourceKeys.put(R.string.language_zh,"LANGUAGE");
		resourceKeys.put(R.string.Leave,"LEAVE");
		resourceKeys.put(R.string.leave_balance,"LEAVE_BALANCE_TITLE");
		resourceKeys.put(R.string.Leave_Days,"LEAVE_DAYSTAKEN");
		resourceKeys.put(R.string.leave_notes,"NOTES_LV");
		resourceKeys.put(R.string.leave_repeat,"LEAVE_REPEAT");
		resourceKeys.put(R.string.LogIn,"LOGIN");
		resourceKeys.put(R.string.login_please_input_valied_Email,"LOGIN_PLEASE_INPUT_VALIED_EMAIL");
		resourceKeys.put(R.string.login_pw,"LOGIN_PWD_PLACEHOLDER");
		resourceKeys.put(R.string.login_userid,"LOGIN_USERID_PLACEHOLDER");
		resourceKeys.put(R.string.March,"MARCH");
		resourceKeys.put(R.string.May,"MAY");
		resourceKeys.put(R.string.me,"ME");
		resourceKeys.put(R.string.me_change_password,"CHANGEPWD");
		resourceKeys.put(R.string.Message,"MESSAGE");
		resourceKeys.put(R.string.Monday,"MONDAY");
		resourceKeys.put(R.string.NewPwd,"NEWPWD");
		resourceKeys.put(R.string.Next,"NEXT");
		resourceKeys.put(R.string.November,"NOVEMBER");
		resourceKeys.put(R.string.October,"OCTOBER");
		resourceKeys.put(R.string.ok,"OK");
		resourceKeys.put(R.string.OldPwd,"OLDPWD");
		// open maps to TOSUBMIT, whereas the value OPEN comes from ts_calender_open and, later,
		// openopen; those two IDs share that value.
		resourceKeys.put(R.string.open,"TOSUBMIT");
		resourceKeys.put(R.string.pending,"PENDING");
		resourceKeys.put(R.string.Phase,"PHASE");
		resourceKeys.put(R.string.Photo,"MEPHOTO");
		// Portal here and portal further down differ only in case, so they are separate R.string
		// fields with separate IDs, and both entries store PORTAL.
		resourceKeys.put(R.string.Portal,"PORTAL");
		resourceKeys.put(R.string.proj_search,"SHOWPROJECT_SEARCH");
		resourceKeys.put(R.string.Project,"PROJECT");
		resourceKeys.put(R.string.PromptMessage,"WARNING");
		resourceKeys.put(R.string.rememberpw,"LOGIN_REMEMBERPASSWORD_BTNTITLE");
		resourceKeys.put(R.string.Reset,"RESET");
		resourceKeys.put(R.string.reset_title,"FORGOT_TITLE");
		resourceKeys.put(R.string.Saturday,"SATURDAY");
		resourceKeys.put(R.string.SelectAll,"SELECTALL");
		resourceKeys.put(R.string.SelectAnEntity,"SELECTANENTITY");
		resourceKeys.put(R.string.September,"SEPTEMBER");
		resourceKeys.put(R.string.SignOut,"SIGNOUT");
		resourceKeys.put(R.string.skip,"SKIPPAGE");
		resourceKeys.put(R.string.Start,"START");
		resourceKeys.put(R.string.submit,"SUBMIT");
		resourceKeys.put(R.string.SuccessChangePwd,"SUCCESSCHANGEPWD");
		// Sunday and the other short day entries map to SUNDAY and the like, while the TC_ day
		// entries further down map to SUNDAYFULL and the like; they are separate IDs with separate
		// values.
		resourceKeys.put(R.string.Sunday,"SUNDAY");
		resourceKeys.put(R.string.Task,"TASK");
		resourceKeys.put(R.string.Thursday,"THURSDAY");
		resourceKeys.put(R.string.Time,"TIME");
		resourceKeys.put(R.string.TimeOut,"TIMEOUT");
		resourceKeys.put(R.string.To,"TO");
		resourceKeys.put(R.string.to_approve,"APPROVE");
		resourceKeys.put(R.string.to_Reject,"REJECT");
		resourceKeys.put(R.string.trail_title,"TRAIL");
		resourceKeys.put(R.string.ts_calender_open,"OPEN");
		// ts_calender_submit maps to OTHERRECORDDESC, not to SUBMIT; the value SUBMIT belongs to
		// submit, a few lines up.
		resourceKeys.put(R.string.ts_calender_submit,"OTHERRECORDDESC");
		resourceKeys.put(R.string.ts_doc_addNew,"ADDNEW");
		resourceKeys.put(R.string.ts_part_reject,"PARREJECTED");			
		resourceKeys.put(R.string.ts_reject,"REJECTED");		
		resourceKeys.put(R.string.Tuesday,"TUESDAY");
		resourceKeys.put(R.string.UnselectAll,"UNSELECTALL");
		resourceKeys.put(R.string.unsubmit,"UNSUBMIT");
		resourceKeys.put(R.string.WBS,"WBS");
		resourceKeys.put(R.string.Wednesday,"WEDNESDAY");
		resourceKeys.put(R.string.WeekendTimesheetForbit,"WEEKENDTIMESHEETFORBIT");
		// expense maps to the plural EXPENSES and expense_documents to the singular EXPENSE, so
		// each pairing has to be read from the table rather than inferred.
		resourceKeys.put(R.string.expense,"EXPENSES");
		resourceKeys.put(R.string.expense_documents,"EXPENSE");
		resourceKeys.put(R.string.approved,"APPROVED");
		resourceKeys.put(R.string.Comments,"COMMENTS");
		resourceKeys.put(R.string.expense_type,"TYPE");
		resourceKeys.put(R.string.leave_taken,"LEAVE_TAKEN_TITLE");
		resourceKeys.put(R.string.Notes,"NOTES");
		// timesheet maps to NEWADDTIMESHEETS while timesheet_detail maps to TIMESHEET, so the key
		// TIMESHEET is reached only through timesheet_detail.
		resourceKeys.put(R.string.timesheet,"NEWADDTIMESHEETS");
		// These three language entries store LANGUAGE_CHT, LANGUAGE_FRA and LANGUAGE_ESN; each
		// value is set one by one and does not derive from the suffix of its resource name.
		resourceKeys.put(R.string.language_zh_rtw,"LANGUAGE_CHT");
		resourceKeys.put(R.string.language_zh_fre,"LANGUAGE_FRA");
		resourceKeys.put(R.string.language_zh_spa,"LANGUAGE_ESN");
		resourceKeys.put(R.string.approve_rejuct_warning,"REJECTCOMMENTSVAILDWARNING");
		resourceKeys.put(R.string.approve_rejuct_message,"REJECTCOMMENTSVAILDERROR");		
		resourceKeys.put(R.string.reimbursable_totals,"REIMBURSABLE_TOTALS");
		resourceKeys.put(R.string.non_reimbursable_totals,"NON_REIMBURSABLE_TOTALS");
		resourceKeys.put(R.string.doc_date,"DOCDATE");
		resourceKeys.put(R.string.timesheet_detail,"TIMESHEET");
		resourceKeys.put(R.string.portal,"PORTAL");

		// The pur_ entries pair short resource names with longer spelled-out values, e.g. pur_cost
		// gives COSTCLASS and pur_expected gives EXPECTARRIVALDATE.
		resourceKeys.put(R.string.pur_mainlist,"PURCHASEREQUISITIONTITLE");
		resourceKeys.put(R.string.pur_transfer,"TRANSFER");
		resourceKeys.put(R.string.pur_reqdate,"REQUISITIONDATE");
		resourceKeys.put(R.string.pur_req_totals,"REQUISITIONTOTALS");
		resourceKeys.put(R.string.pur_cost,"COSTCLASS");
		resourceKeys.put(R.string.pur_item,"ITEM");
		resourceKeys.put(R.string.pur_vendor,"VENDOR");
		resourceKeys.put(R.string.pur_location,"LOCATION");

		resourceKeys.put(R.string.pur_quantity,"QUANTITY");
		resourceKeys.put(R.string.pur_unit,"UNITCOST");
		resourceKeys.put(R.string.pur_extended,"EXTENDEDCOST");
		resourceKeys.put(R.string.pur_expected,"EXPECTARRIVALDATE");
		resourceKeys.put(R.string.pur_datereq,"DATEREQUIRED");
		resourceKeys.put(R.string.pur_job,"JOBRELATED");
		resourceKeys.put(R.string.pur_quo,"QUOTATIONS");
		resourceKeys.put(R.string.pur_instruction,"INSTRUCTIONS");
		resourceKeys.put(R.string.pur_comins,"COMMENTINSTRUCTIONS");

		resourceKeys.put(R.string.cash,"CASHADVANCE");
		// The value for c_new is an empty string: get returns that empty string for this ID, which
		// differs from the null that HashMap.get returns for an ID with no entry, so a null check
		// treats c_new as present.
		resourceKeys.put(R.string.c_new,"");
		resourceKeys.put(R.string.c_requestdate,"REQUESTDATE");
		resourceKeys.put(R.string.c_requireddate,"REQUIREDDATE");
		resourceKeys.put(R.string.c_reference,"REFERENCE");
		resourceKeys.put(R.string.tip_delete_cash,"DELETEDOCCONFIRMATION");

		//cash
		resourceKeys.put(R.string.CashEntryon, "DEFAULT_DESCRIPTION");
		resourceKeys.put(R.string.c_balance, "BALANCE");
		resourceKeys.put(R.string.ex_submitmsg, "SUBMISSIONMESSAGE");
		resourceKeys.put(R.string.invoice_num, "INVOICENUMBER");
		resourceKeys.put(R.string.invoice_date, "INVOICEDATE");

		//common
		resourceKeys.put(R.string.select_date,"PUBLIC_SELECTDATE");
		// qwfgf is kept as the resource name as it stands; the map gives it THOUSANDSSEPARATOR,
		// and xsfgf on the next line gets DECIMALSEPARATOR.
		resourceKeys.put(R.string.qwfgf,"THOUSANDSSEPARATOR");
		resourceKeys.put(R.string.xsfgf,"DECIMALSEPARATOR");
		resourceKeys.put(R.string.blank,"SPACE");
		// point stores PERIOD_ with a trailing underscore, keeping it distinct from PERIOD, which
		// ts_period holds; the two lookups return different strings.
		resourceKeys.put(R.string.point,"PERIOD_");
		resourceKeys.put(R.string.comma,"COMMA");



		//travel request
		resourceKeys.put(R.string.travellingdays, "TRAVEL_DAYS");
		// budgetamount maps to BUDGET_AMOUNT, and the separate BUDGET_AMOUNT resource in the
		// budget block maps to the same string, so two IDs share this value.
		resourceKeys.put(R.string.budgetamount, "BUDGET_AMOUNT");
		resourceKeys.put(R.string.nights, "NIGHTS");
		resourceKeys.put(R.string.copy, "COPY");
		resourceKeys.put(R.string.expensecode, "EXPENSE_CODE");
		resourceKeys.put(R.string.travelreq, "TRAVEL_REQUEST");
		resourceKeys.put(R.string.travelcancellation, "TRAVEL_CANCELLATION");
		resourceKeys.put(R.string.reopen, "REOPEN");
		resourceKeys.put(R.string.tobecancelled, "TO_BE_CANCELLED");
		resourceKeys.put(R.string.cancelled, "CANCELLED");
		resourceKeys.put(R.string.locations, "LOCATIONS");
		resourceKeys.put(R.string.estimate, "ESTIMATE");
		resourceKeys.put(R.string.attachments, "ATTACHMENTS");
		resourceKeys.put(R.string.attachment, "ATTACHMENT");
		resourceKeys.put(R.string.funamount, "FUNCTIONAL_AMOUNT");
		resourceKeys.put(R.string.filename, "FILE_NAME");

		//TravelEN
		resourceKeys.put(R.string.creit, "CREDIT_EXPENSE_TOTALS");
		resourceKeys.put(R.string.expensedays, "EXPENSE_DAYS");
		resourceKeys.put(R.string.available, "AVAILABLE");
		resourceKeys.put(R.string.thisexp, "THIS_EXP");
		resourceKeys.put(R.string.limitexpon, "LIMIT_EXP_ON");
		resourceKeys.put(R.string.actual, "ACTUAL");

		resourceKeys.put(R.string.expreport, "EXP_REPORT");
		resourceKeys.put(R.string.limit, "LIMIT");
		// hometravel is put here with a trailing space in the value and again a few lines below
		// without it. HashMap.put replaces the earlier value, so after populateKeys the map holds
		// TRAVEL_HOME_ICON_TITLE with no space for this ID; swapping the two lines would leave the
		// spaced value instead.
		resourceKeys.put(R.string.hometravel, "TRAVEL_HOME_ICON_TITLE ");
		resourceKeys.put(R.string.exp_type, "REPORT_TYPE");
		resourceKeys.put(R.string.selectanemp, "SELECT_AN_EMPLOYEE");
		// openopen maps to OPEN, the same value as ts_calender_open, so OPEN is reached from two
		// IDs.
		resourceKeys.put(R.string.openopen, "OPEN");

		resourceKeys.put(R.string.cash_home, "CASHHOMEICONTITLE");
		// This second put for hometravel is the one that stays in the map; the map's size does not
		// grow, since the key already exists.
		resourceKeys.put(R.string.hometravel, "TRAVEL_HOME_ICON_TITLE");

		resourceKeys.put(R.string.Public_StorageFile, "PUBLIC_STORAGEFILE");
		resourceKeys.put(R.string.Public_WeCHatFile, "PUBLIC_WECHATFILE");

		resourceKeys.put(R.string.Public_BackUpperLevel, "PUBLIC_BACKUPPERLEVEL");
		resourceKeys.put(R.string.MaxLengthTip, "MAXLENGTHTIP");
		resourceKeys.put(R.string.Public_RollBackTo, "PUBLIC_ROLLBACKTO");
		resourceKeys.put(R.string.AddControlTable, "ADDCONTROLTABLE");
		resourceKeys.put(R.string.Expense_UnitCost, "EXPENSE_UNITCOST");
		resourceKeys.put(R.string.Category, "CATEGORY");

		resourceKeys.put(R.string.LoginTitle_First,"LOGINTITLE_FIRST");
		resourceKeys.put(R.string.LoginTitle_Second,"LOGINTITLE_SECOND");
		resourceKeys.put(R.string.FUNCTIONAL_COST,"FUNCTIONAL_COST");
		resourceKeys.put(R.string.BUDGET_NUMBERS,"BUDGET_NUMBERS");
		resourceKeys.put(R.string.AMOUNT_AVAILABLE,"AMOUNT_AVAILABLE");
		resourceKeys.put(R.string.ACTUAL_AMOUNT,"ACTUAL_AMOUNT");
		resourceKeys.put(R.string.AMOUNT_FROZEN,"AMOUNT_FROZEN");
		resourceKeys.put(R.string.AMOUNT_DOC,"AMOUNT_DOC");
		resourceKeys.put(R.string.HAS_THE_NUMBER,"HAS_THE_NUMBER");
		resourceKeys.put(R.string.TEND_TO,"TEND_TO");
		resourceKeys.put(R.string.LINK,"LINK");
		resourceKeys.put(R.string.IMPORTER,"IMPORTER");
		resourceKeys.put(R.string.PREFERRED,"PREFERRED");
		resourceKeys.put(R.string.THE_MOST_LATER,"THE_MOST_LATER");
		resourceKeys.put(R.string.LAST_TIME,"LAST_TIME");
		resourceKeys.put(R.string.CHECK_THE_QUOTATION_THROUGH,"CHECK_THE_QUOTATION_THROUGH");
		resourceKeys.put(R.string.AMOUNT_OF_PO_SUBMITTED,"AMOUNT_OF_PO_SUBMITTED");
		resourceKeys.put(R.string.ESTIMATED_AMOUNT,"ESTIMATED_AMOUNT");
		resourceKeys.put(R.string.GENERAL_LEDGER,"GENERAL_LEDGER");
		resourceKeys.put(R.string.BUDGET_CONTROL,"BUDGET_CONTROL");
		resourceKeys.put(R.string.Pr_DefaultDescription,"PR_DEFAULTDESCRIPTION");
		resourceKeys.put(R.string.Pr_IconTitle,"PR_ICONTITLE");
		resourceKeys.put(R.string.Pr_EntryFirstPage,"PR_ENTRYFIRSTPAGE");
		resourceKeys.put(R.string.PROCUREMENT_TYPE,"PROCUREMENT_TYPE");
		resourceKeys.put(R.string.CHECK_QUOTATION,"CHECK_QUOTATION");
		resourceKeys.put(R.string.BUDGET,"BUDGET");
		resourceKeys.put(R.string.PJC_ESTIMATE,"PJC_ESTIMATE");
		resourceKeys.put(R.string.GL_ACCOUNT_BUDGET,"GL_ACCOUNT_BUDGET");
		resourceKeys.put(R.string.RM_BUDGET,"RM_BUDGET");
		resourceKeys.put(R.string.BUDGET_CENTER,"BUDGET_CENTER");
		resourceKeys.put(R.string.EXPIRY_DATE,"EXPIRY_DATE");
		resourceKeys.put(R.string.ITEM_NUMBER,"ITEM_NUMBER");
		resourceKeys.put(R.string.ITEM_DESC,"ITEM_DESC");
		resourceKeys.put(R.string.MEASURING_UNIT,"MEASURING_UNIT");
		resourceKeys.put(R.string.ALL_LOCATIONS,"ALL_LOCATIONS");
		resourceKeys.put(R.string.PROMISE_NUMBER,"PROMISE_NUMBER");
		resourceKeys.put(R.string.PURCHASE_ORDER_NUMBER,"PURCHASE_ORDER_NUMBER");
		resourceKeys.put(R.string.THE_ORDER_NUMBER,"THE_ORDER_NUMBER");
		resourceKeys.put(R.string.LOCAL_CURRENCY_PRICES,"LOCAL_CURRENCY_PRICES");
		resourceKeys.put(R.string.PRICE,"PRICE");
		resourceKeys.put(R.string.DELIVERY_TIME,"DELIVERY_TIME");
		resourceKeys.put(R.string.FIRST_OFFER,"FIRST_OFFER");
		// AMOUNT_OF_PO_SUBMITTED, ESTIMATED_AMOUNT, GENERAL_LEDGER and BUDGET_CONTROL were each
		// put above and are put again in this group with the same values. The second put replaces
		// an equal string, so lookups and the entry count stay the same: the map has one entry per
		// distinct ID, not one per put call.
		resourceKeys.put(R.string.AMOUNT_OF_PO_SUBMITTED,"AMOUNT_OF_PO_SUBMITTED");
		resourceKeys.put(R.string.ESTIMATED_AMOUNT,"ESTIMATED_AMOUNT");
		resourceKeys.put(R.string.GENERAL_LEDGER,"GENERAL_LEDGER");
		resourceKeys.put(R.string.ADD_PURCHASE_DETAILS,"ADD_PURCHASE_DETAILS");
		resourceKeys.put(R.string.SUPPLIER_QUOTATION,"SUPPLIER_QUOTATION");
		// Because both puts of each repeated ID store equal strings, the order between the two
		// copies has no effect on the result, unlike the hometravel pair.
		resourceKeys.put(R.string.BUDGET_CONTROL,"BUDGET_CONTROL");

		// These entries store the resource name upper-cased, e.g. TimeSheet_PayCode gives
		// TIMESHEET_PAYCODE and ItemUsage_REQN gives ITEMUSAGE_REQN.
		resourceKeys.put(R.string.TimeSheet_PayCode,"TIMESHEET_PAYCODE");
		resourceKeys.put(R.string.BelvaTro_ReqType,"BELVATRO_REQTYPE");
		resourceKeys.put(R.string.BelvaTro_BelvaTro,"BELVATRO_BELVATRO");
		resourceKeys.put(R.string.BelvaTro_Resource,"BELVATRO_RESOURCE");
		resourceKeys.put(R.string.BelvaTro_DocNo,"BELVATRO_DOCNO");
		resourceKeys.put(R.string.BelvaTro_DocDate,"BELVATRO_DOCDATE");
		resourceKeys.put(R.string.ItemUsage_RequiredDate,"ITEMUSAGE_REQUIREDDATE");
		resourceKeys.put(R.string.ItemUsage_Requisition,"ITEMUSAGE_REQUISITION");
		resourceKeys.put(R.string.ItemUsage_REQN,"ITEMUSAGE_REQN");
		resourceKeys.put(R.string.Public_Custom,"PUBLIC_CUSTOM");
		resourceKeys.put(R.string.Exp_ExchangeRate,"EXP_EXCHANGERATE");
		resourceKeys.put(R.string.ItemUsage_AddDetail,"ITEMUSAGE_ADDDETAIL");
		resourceKeys.put(R.string.Receipt_Requisition,"RECEIPT_REQUISITION");

		//budget
		resourceKeys.put(R.string.PJC_BUDGET, "PJC_BUDGET");
		// BUDGET_AMOUNT here shares its value with budgetamount in the travel block, so either ID
		// returns BUDGET_AMOUNT.
		resourceKeys.put(R.string.BUDGET_AMOUNT, "BUDGET_AMOUNT");

        //Create Purchase Requisition
		resourceKeys.put(R.string.PR_PrefVendor_Message, "PR_PREFVENDOR_MESSAGE");

		resourceKeys.put(R.string.YEAR, "YEAR");

		//SQ_Class
		resourceKeys.put(R.string.SQ_Class, "SQ_CLASS");
		
		resourceKeys.put(R.string.Item_Request_Type,"ITEM_REQUEST_TYPE");
		resourceKeys.put(R.string.AP_PaymentReqn,"AP_PAYMENTREQN");
		resourceKeys.put(R.string.PO_InvoiceReqn, "PO_INVOICEREQN");
		resourceKeys.put(R.string.CIO_ClockInOut, "CIO_CLOCKINOUT");
		resourceKeys.put(R.string.CIO_ClockIn, "CIO_CLOCKIN");
		resourceKeys.put(R.string.CIO_ClockOut, "CIO_CLOCKOUT");
		resourceKeys.put(R.string.CIO_StartTime, "CIO_STARTTIME");
		resourceKeys.put(R.string.CIO_EndTime, "CIO_ENDTIME");
		resourceKeys.put(R.string.CIO_EnterTime, "CIO_ENTERTIME");
		resourceKeys.put(R.string.CIO_UpdateTime, "CIO_UPDATETIME");
		resourceKeys.put(R.string.CIO_Summary, "CIO_SUMMARY");
		resourceKeys.put(R.string.CIO_InTime, "CIO_INTIME");
		resourceKeys.put(R.string.CIO_OutTime, "CIO_OUTTIME");
		resourceKeys.put(R.string.CIO_ClockMessage, "CIO_CLOCKMESSAGE");

		//detail
		resourceKeys.put(R.string.CIO_Late, "CIO_LATE");
		resourceKeys.put(R.string.CIO_Early, "CIO_EARLY");
		resourceKeys.put(R.string.CIO_LateIn, "CIO_LATEIN");
		resourceKeys.put(R.string.CIO_EarlyOut, "CIO_EARLYOUT");

		resourceKeys.put(R.string.CIO_ClockInTime, "CIO_CLOCKINTIME");
		resourceKeys.put(R.string.CIO_Missed, "CIO_MISSED");
		resourceKeys.put(R.string.CIO_Entering, "CIO_ENTERING");
		resourceKeys.put(R.string.CIO_ClockOutTime, "CIO_CLOCKOUTTIME");
		resourceKeys.put(R.string.CIO_EnterMessage, "CIO_ENTERMESSAGE");

		//day
		resourceKeys.put(R.string.TC_Sunday, "SUNDAYFULL");
		resourceKeys.put(R.string.TC_Monday, "MONDAYFULL");
		resourceKeys.put(R.string.TC_Tuesday, "TUESDAYFULL");
		resourceKeys.put(R.string.TC_Wednesday, "WEDNESDAYFULL");
		resourceKeys.put(R.string.TC_Thursday, "THURSDAYFULL");
		resourceKeys.put(R.string.TC_Friday, "FRIDAYFULL");
		resourceKeys.put(R.string.TC_Saturday, "SATURDAYFULL");

		resourceKeys.put(R.string.CIO_Time, "CIO_TIME");
		resourceKeys.put(R.string.CIO_NoOlock, "CIO_NOOLOCK");
		resourceKeys.put(R.string.CIO_Week, "CIO_WEEK");
		resourceKeys.put(R.string.CIO_Month, "CIO_MONTH");

		resourceKeys.put(R.string.CIO_FutureDate, "CIO_FUTUREDATE");
		resourceKeys.put(R.string.CIO_NoClockMessage, "CIO_NOCLOCKMESSAGE");
		resourceKeys.put(R.string.CIO_AndroidClockMessage, "CIO_ANDROIDCLOCKMESSAGE");
		resourceKeys.put(R.string.TS_ClockTime, "TS_CLOCKTIME");

		//TC
		resourceKeys.put(R.string.CIO_MissedPunchRequest, "CIO_MISSEDPUNCHREQUEST");
		resourceKeys.put(R.string.CIO_Rejected, "CIO_REJECTED");
		resourceKeys.put(R.string.CIO_ClockOpen, "CIO_CLOCKOPEN");
		resourceKeys.put(R.string.CIO_InvalidMessage, "CIO_INVALIDMESSAGE");

		// SQ_CrtREVN on a following line maps to SQ_CRTREVN, separate from SQ_REVN; both entries
		// are kept.
		resourceKeys.put(R.string.SQ_ATCH, "SQ_ATCH");
		resourceKeys.put(R.string.SQ_REVN, "SQ_REVN");
		resourceKeys.put(R.string.SQ_CrtREVN, "SQ_CRTREVN");
		resourceKeys.put(R.string.CIO_BreakStartTime, "CIO_BREAKSTARTTIME");
		resourceKeys.put(R.string.CIO_BreakEndTime, "CIO_BREAKENDTIME");

		resourceKeys.put(R.string.CIO_BreakStart, "CIO_BREAKSTART");
		resourceKeys.put(R.string.CIO_BreakEnd, "CIO_BREAKEND");
		resourceKeys.put(R.string.CIO_BreakTime, "CIO_BREAKTIME");
		resourceKeys.put(R.string.CIO_StartBreak, "CIO_STARTBREAK");
		resourceKeys.put(R.string.CIO_EndBreak, "CIO_ENDBREAK");

		// Every Offline_ entry in this run of lines stores its resource name upper-cased, e.g.
		// Offline_EmpPwdEntity gives OFFLINE_EMPPWDENTITY.
		resourceKeys.put(R.string.Offline_EmpPwdEntity, "OFFLINE_EMPPWDENTITY");
		resourceKeys.put(R.string.Offline_LoginFailed, "OFFLINE_LOGINFAILED");
		resourceKeys.put(R.string.Offline_EnterModel, "OFFLINE_ENTERMODEL");
		resourceKeys.put(R.string.Offline_OnLine, "OFFLINE_ONLINE");
		resourceKeys.put(R.string.Offline_Offline, "OFFLINE_OFFLINE");

		resourceKeys.put(R.string.Offline_BasicsDataSny, "OFFLINE_BASICSDATASNY");
		resourceKeys.put(R.string.Offline_CustomerDataSny, "OFFLINE_CUSTOMERDATASNY");
		resourceKeys.put(R.string.Offline_InitDataing, "OFFLINE_INITDATAING");
		resourceKeys.put(R.string.Offline_InitUserInfo, "OFFLINE_INITUSERINFO");
		resourceKeys.put(R.string.Offline_InitKeycode, "OFFLINE_INITKEYCODE");

		resourceKeys.put(R.string.Offline_ListWaitSny, "OFFLINE_LISTWAITSNY");
		resourceKeys.put(R.string.Offline_SnyWait, "OFFLINE_SNYWAIT");
		resourceKeys.put(R.string.Offline_SnySuccess, "OFFLINE_SNYSUCCESS");
		resourceKeys.put(R.string.Offline_SnyFailed, "OFFLINE_SNYFAILED");
		resourceKeys.put(R.string.Offline_SnyWaitTips, "OFFLINE_SNYWAITTIPS");

		resourceKeys.put(R.string.Offline_SnySuccessTips, "OFFLINE_SNYSUCCESSTIPS");
		resourceKeys.put(R.string.Offline_SnyFailedTips, "OFFLINE_SNYFAILEDTIPS");
		resourceKeys.put(R.string.Offline_NotTips, "OFFLINE_NOTTIPS");
		resourceKeys.put(R.string.Offline_AppData, "OFFLINE_APPDATA");
		resourceKeys.put(R.string.Offline_ServiceData, "OFFLINE_SERVICEDATA");

		resourceKeys.put(R.string.Offline_MultipleSny, "OFFLINE_MULTIPLESNY");
		resourceKeys.put(R.string.Offline_Reqdate, "OFFLINE_REQDATE");
		resourceKeys.put(R.string.Offline_Master, "OFFLINE_MASTER");
		resourceKeys.put(R.string.Offline_Atch, "OFFLINE_ATCH");
		resourceKeys.put(R.string.Offline_AddMaster, "OFFLINE_ADDMASTER");

		resourceKeys.put(R.string.Offline_SaveSuccess, "OFFLINE_SAVESUCCESS");
		resourceKeys.put(R.string.Offline_SaveFailed, "OFFLINE_SAVEFAILED");
		resourceKeys.put(R.string.Offline_SubmitSuccess, "OFFLINE_SUBMITSUCCESS");
		resourceKeys.put(R.string.Offline_SubmitFailed, "OFFLINE_SUBMITFAILED");
		resourceKeys.put(R.string.Offline_UnsubmitSuccess, "OFFLINE_UNSUBMITSUCCESS");

		resourceKeys.put(R.string.Offline_CacheManager, "OFFLINE_CACHEMANAGER");
		resourceKeys.put(R.string.Offline_Size, "OFFLINE_SIZE");
		resourceKeys.put(R.string.Offline_Entity, "OFFLINE_ENTITY");
		resourceKeys.put(R.string.Offline_Emp, "OFFLINE_EMP");
		resourceKeys.put(R.string.Offline_CacheOwnTip, "OFFLINE_CACHEOWNTIP");

		resourceKeys.put(R.string.Offline_CacheOtherTip, "OFFLINE_CACHEOTHERTIP");
		resourceKeys.put(R.string.Offline_MultipleTip, "OFFLINE_MULTIPLETIP");
		resourceKeys.put(R.string.Offline_NetWork, "OFFLINE_NETWORK");
		resourceKeys.put(R.string.Offline_DelTip, "OFFLINE_DELTIP");
		resourceKeys.put(R.string.Offline_ReqidTip, "OFFLINE_REQIDTIP");

		resourceKeys.put(R.string.Offline_BasicsDataSnyTip, "OFFLINE_BASICSDATASNYTIP");
		resourceKeys.put(R.string.Offline_EmptySny, "OFFLINE_EMPTYSNY");
		resourceKeys.put(R.string.Offline_ModelTips, "OFFLINE_MODELTIPS");
		resourceKeys.put(R.string.Offline_DelCache, "OFFLINE_DELCACHE");
		resourceKeys.put(R.string.Offline_UsedSize, "OFFLINE_USEDSIZE");

		resourceKeys.put(R.string.Offline_Description, "OFFLINE_DESCRIPTION");
		resourceKeys.put(R.string.ItemUsage_Docdesc, "ITEMUSAGE_DOCDESC");
		resourceKeys.put(R.string.EXP_CalcTax, "EXP_CALCTAX");
		resourceKeys.put(R.string.TS_Comment, "TS_COMMENT");
		resourceKeys.put(R.string.LV_AvailableTime, "LV_AVAILABLETIME");

		// ME_SubstituteEmployees and ME_SubstituteEmployee differ by one letter and are separate
		// IDs with separate values, ME_SUBSTITUTEEMPLOYEES and ME_SUBSTITUTEEMPLOYEE.
		resourceKeys.put(R.string.ME_SubstituteEmployees, "ME_SUBSTITUTEEMPLOYEES");
		resourceKeys.put(R.string.ME_Active, "ME_ACTIVE");
		resourceKeys.put(R.string.ME_SubstituteEmployee, "ME_SUBSTITUTEEMPLOYEE");
		resourceKeys.put(R.string.PR_Totals, "PR_TOTALS");
		resourceKeys.put(R.string.PR_Discount, "PR_DISCOUNT");

		resourceKeys.put(R.string.PR_DiscountAmount, "PR_DISCOUNTAMOUNT");
		resourceKeys.put(R.string.PR_DiscountExtCost, "PR_DISCOUNTEXTCOST");
		resourceKeys.put(R.string.PR_OrderSubtotal, "PR_ORDERSUBTOTAL");
		resourceKeys.put(R.string.PR_LessPODiscount, "PR_LESSPODISCOUNT");
		resourceKeys.put(R.string.PR_NetAmount, "PR_NETAMOUNT");

		resourceKeys.put(R.string.PR_PlusExcludedTax, "PR_PLUSEXCLUDEDTAX");
		resourceKeys.put(R.string.PR_TotalsSign, "PR_TOTALSSIGN");
		resourceKeys.put(R.string.PR_IncludeTax, "PR_INCLUDETAX");
		resourceKeys.put(R.string.PR_TotalTax, "PR_TOTALTAX");

		resourceKeys.put(R.string.SQ_CreditLimit, "SQ_CREDITLIMIT");
		resourceKeys.put(R.string.SQ_OutstandingARBalance, "SQ_OUTSTANDINGARBALANCE");
		resourceKeys.put(R.string.SQ_ARPendingBalance, "SQ_ARPENDINGBALANCE");

		resourceKeys.put(R.string.SQ_OEPendingBalance, "SQ_OEPENDINGBALANCE");
		resourceKeys.put(R.string.SQ_RMQuotePendings, "SQ_RMQUOTEPENDINGS");
		resourceKeys.put(R.string.SQ_CurrentQuoteAmount, "SQ_CURRENTQUOTEAMOUNT");
		resourceKeys.put(R.string.SQ_TotalOutstandingBalance, "SQ_TOTALOUTSTANDINGBALANCE");
		resourceKeys.put(R.string.SQ_AvailableCredit, "SQ_AVAILABLECREDIT");

		resourceKeys.put(R.string.SQ_OECreditCheck, "SQ_OECREDITCHECK");
		resourceKeys.put(R.string.SQ_CreditCheck, "SQ_CREDITCHECK");
		resourceKeys.put(R.string.Contacts_ModelName, "CONTACTS_MODELNAME");
		resourceKeys.put(R.string.Contacts_Relationship, "CONTACTS_RELATIONSHIP");
		resourceKeys.put(R.string.Contacts_WorkPhone, "CONTACTS_WORKPHONE");

		resourceKeys.put(R.string.Contacts_MobileNo, "CONTACTS_MOBILENO");
		resourceKeys.put(R.string.Contacts_PrivatePhone, "CONTACTS_PRIVATEPHONE");
		resourceKeys.put(R.string.Contacts_WorkMail, "CONTACTS_WORKMAIL");
		resourceKeys.put(R.string.Contacts_PrivateMail, "CONTACTS_PRIVATEMAIL");
		resourceKeys.put(R.string.Contacts_MessageID, "CONTACTS_MESSAGEID");

		resourceKeys.put(R.string.Contacts_Address, "CONTACTS_ADDRESS");
		resourceKeys.put(R.string.Contacts_Birthday, "CONTACTS_BIRTHDAY");
		resourceKeys.put(R.string.Contacts_Comment, "CONTACTS_COMMENT");
		resourceKeys.put(R.string.Contacts_Name, "CONTACTS_NAME");
		resourceKeys.put(R.string.Contacts_JOBTitle, "CONTACTS_JOBTITLE");

		resourceKeys.put(R.string.LEM_Report, "LEM_REPORT");
		resourceKeys.put(R.string.Travel_AdvanceAmount, "TRAVEL_ADVANCEAMOUNT");
		resourceKeys.put(R.string.Travel_CalPrepayment, "TRAVEL_CALPREPAYMENT");
		resourceKeys.put(R.string.PJC_Related, "PJC_RELATED");
		resourceKeys.put(R.string.PJC_Category, "PJC_CATEGORY");

		resourceKeys.put(R.string.PJC_Resource, "PJC_RESOURCE");
		resourceKeys.put(R.string.PJC_CostClass, "PJC_COSTCLASS");
		resourceKeys.put(R.string.Applied_Amount, "APPLIED_AMOUNT");	
		resourceKeys.put(R.string.Common_Endorsement, "COMMON_ENDORSEMENT");
		// Common_RollBackTo maps to COMMON_ROLLBACKTO, while Public_RollBackTo in an earlier block
		// maps to PUBLIC_ROLLBACKTO; the two IDs are distinct entries with distinct values.
		resourceKeys.put(R.string.Common_RollBackTo, "COMMON_ROLLBACKTO");

		resourceKeys.put(R.string.Common_Agree, "COMMON_AGREE");
		resourceKeys.put(R.string.Common_UnAgree, "COMMON_UNAGREE");
		resourceKeys.put(R.string.Common_EndorseMessage, "COMMON_ENDORSEMESSAGE");
		resourceKeys.put(R.string.Common_Role, "COMMON_ROLE");
		resourceKeys.put(R.string.Common_More, "COMMON_MORE");

		resourceKeys.put(R.string.Advance_Balance, "ADVANCE_BALANCE");
		resourceKeys.put(R.string.Advance_Request, "ADVANCE_REQUEST");
		resourceKeys.put(R.string.SQ_ARItemNo, "SQ_ARITEMNO");
		resourceKeys.put(R.string.SQ_ARItemUOM, "SQ_ARITEMUOM");
		resourceKeys.put(R.string.SQ_PJCMiscCharge, "SQ_PJCMISCCHARGE");
		resourceKeys.put(R.string.SQ_PJCItemNo, "SQ_PJCITEMNO");

		resourceKeys.put(R.string.SQ_ProjectInvoicing, "SQ_PROJECTINVOICING");
		resourceKeys.put(R.string.SQ_Included, "SQ_INCLUDED");
		resourceKeys.put(R.string.Common_CopySuccs, "COMMON_COPYSUCCS");
		resourceKeys.put(R.string.CA_PJCApplyDetails, "CA_PJCAPPLYDETAILS");
		resourceKeys.put(R.string.OT_OvertimeBalance, "OT_OVERTIMEBALANCE");

		resourceKeys.put(R.string.OT_Earned, "OT_EARNED");
		resourceKeys.put(R.string.OT_AdjustHours, "OT_ADJUSTHOURS");
		resourceKeys.put(R.string.OT_Taken, "OT_TAKEN");
		resourceKeys.put(R.string.OT_CashedHours, "OT_CASHEDHOURS");
		resourceKeys.put(R.string.OT_WrittenOff, "OT_WRITTENOFF");

		resourceKeys.put(R.string.OT_BalanceHours, "OT_BALANCEHOURS");
		resourceKeys.put(R.string.OT_OvertimeDate, "OT_OVERTIMEDATE");
		resourceKeys.put(R.string.Public_Division, "PUBLIC_DIVISION");
		resourceKeys.put(R.string.Public_Region, "PUBLIC_REGION");
		resourceKeys.put(R.string.Public_Department, "PUBLIC_DEPARTMENT");

        resourceKeys.put(R.string.OT_OvertimeBank, "OT_OVERTIMEBANK");
        resourceKeys.put(R.string.OT_DocumentType, "OT_DOCUMENTTYPE");
        resourceKeys.put(R.string.OT_OvertimeHours, "OT_OVERTIMEHOURS");
        resourceKeys.put(R.string.OT_Action, "OT_ACTION");
        resourceKeys.put(R.string.OT_OvertimeHistory, "OT_OVERTIMEHISTORY");
        resourceKeys.put(R.string.OT_AdjustedInProgress, "OT_ADJUSTEDINPROGRESS");
        resourceKeys.put(R.string.OT_OvertimeOpen, "OT_OVERTIMEOPEN");
        resourceKeys.put(R.string.OT_OvertimeClosed, "OT_OVERTIMECLOSED");

		resourceKeys.put(R.string.Public_CostCenter, "PUBLIC_COSTCENTER");
		resourceKeys.put(R.string.Public_JOB, "PUBLIC_JOB");

		resourceKeys.put(R.string.Exp_PeriodBudget, "EXP_PERIODBUDGET");
		resourceKeys.put(R.string.Exp_YearBudget, "EXP_YEARBUDGET");
		resourceKeys.put(R.string.Pr_FromRequisitions, "PR_FROMREQUISITIONS");
		resourceKeys.put(R.string.Pr_Remove, "PR_REMOVE");
		resourceKeys.put(R.string.Pr_Order, "PR_ORDER");

		resourceKeys.put(R.string.Pr_CreatePO, "PR_CREATEPO");
		resourceKeys.put(R.string.Pr_Number, "PR_NUMBER");
		resourceKeys.put(R.string.Pr_Useblankvendors, "PR_USEBLANKVENDORS");
		resourceKeys.put(R.string.Pr_Ordered, "PR_ORDERED");
		resourceKeys.put(R.string.Pr_Orderdate, "PR_ORDERDATE");
		resourceKeys.put(R.string.Pr_Merge, "PR_MERGE");
		resourceKeys.put(R.string.Pr_ShipVia, "PR_SHIPVIA");
		resourceKeys.put(R.string.Exp_Account, "EXP_ACCOUNT");
		resourceKeys.put(R.string.PR_RemoveOrderdMsg, "PR_REMOVEORDERDMSG");

		resourceKeys.put(R.string.PR_Term, "PR_TERM");
		resourceKeys.put(R.string.Public_FindDoc, "PUBLIC_FINDDOC");
		resourceKeys.put(R.string.Public_CreatDoc, "PUBLIC_CREATDOC");
		resourceKeys.put(R.string.LEAVE_NoSaveMessage, "LEAVE_NOSAVEMESSAGE");
		resourceKeys.put(R.string.yes, "YES");

		resourceKeys.put(R.string.no, "NO");

		resourceKeys.put(R.string.Public_VacationDays, "PUBLIC_VACATIONDAYS");
		resourceKeys.put(R.string.Public_Posted, "PUBLIC_POSTED");
		resourceKeys.put(R.string.Public_CancelledRej, "PUBLIC_CANCELLEDREJ");
		resourceKeys.put(R.string.Public_All, "PUBLIC_ALL");
		resourceKeys.put(R.string.EXP_Role, "EXP_ROLE");

		// EXP_NonBillable, EXP_Billable and EXP_NoCharge here and the Billable_ entries near the
		// end are different IDs with different values, so a lookup returns an EXP_ or a BILLABLE_
		// key depending on which ID it uses.
		resourceKeys.put(R.string.EXP_NonBillable, "EXP_NONBILLABLE");
		resourceKeys.put(R.string.EXP_Billable, "EXP_BILLABLE");
		resourceKeys.put(R.string.EXP_NoCharge, "EXP_NOCHARGE");
		resourceKeys.put(R.string.Travel_Money, "TRAVEL_MONEY");	

		resourceKeys.put(R.string.Travel_Location, "TRAVEL_LOCATION");
		resourceKeys.put(R.string.Pr_FOBPoint, "PR_FOBPOINT");

		resourceKeys.put(R.string.Public_AddAttachment, "PUBLIC_ADDATTACHMENT");
		resourceKeys.put(R.string.Pr_FillDefaultItems, "PR_FILLDEFAULTITEMS");
		resourceKeys.put(R.string.Pr_CopyFrom, "PR_COPYFROM");

		resourceKeys.put(R.string.Travel_CancellationRej, "TRAVEL_CANCELLATIONREJ");
		resourceKeys.put(R.string.Public_Apply, "PUBLIC_APPLY");
		resourceKeys.put(R.string.PR_OrderDoc, "PR_ORDERDOC");

		resourceKeys.put(R.string.SQ_TotalAmt, "SQ_TOTALAMT");
		resourceKeys.put(R.string.SQ_LocationDetails, "SQ_LOCATIONDETAILS");

		resourceKeys.put(R.string.Approve_SignatureComment, "APPROVE_SIGNATURECOMMENT");
		resourceKeys.put(R.string.Approve_ClearSignature, "APPROVE_CLEARSIGNATURE");
		resourceKeys.put(R.string.Approve_SignatureTip, "APPROVE_SIGNATURETIP");

		// Unlike the upper-case values around it, this value keeps the mixed-case spelling
		// Public_ToBeAutograph; string comparison in Java is case-sensitive, so a caller matching
		// it must use this exact spelling.
		resourceKeys.put(R.string.Public_ToBeAutograph, "Public_ToBeAutograph");

		resourceKeys.put(R.string.reimableamount, "REIMABLEAMOUNT");
		resourceKeys.put(R.string.nonreimableamount, "NONREIMABLEAMOUNT");
		resourceKeys.put(R.string.reimbursable, "REIMBURSABLE");

		resourceKeys.put(R.string.Me_UpgradeReminder, "ME_UPGRADEREMINDER");
		resourceKeys.put(R.string.Me_OpenUpgrade, "ME_OPENUPGRADE");
		resourceKeys.put(R.string.Me_ColseUpgrade, "ME_COLSEUPGRADE");

		resourceKeys.put(R.string.SQ_Won, "SQ_WON");
		resourceKeys.put(R.string.SQ_Win, "SQ_WIN");

		resourceKeys.put(R.string.Public_AllFileAccessRights, "PUBLIC_ALLFILEACCESSRIGHTS");
		resourceKeys.put(R.string.TS_ActualWorkTime, "TS_ACTUALWORKTIME");
		resourceKeys.put(R.string.TS_TotalWorkTime, "TS_TOTALWORKTIME");
		resourceKeys.put(R.string.Public_Signature, "PUBLIC_SIGNATURE");

		resourceKeys.put(R.string.OT_OvertimeReqdate, "OT_OVERTIMEREQDATE");
		resourceKeys.put(R.string.OT_OvertimeTime, "OT_OVERTIMETIME");
		resourceKeys.put(R.string.OT_OvertimeDefDesc, "OT_OVERTIMEDEFDESC");

		resourceKeys.put(R.string.Public_Completed, "PUBLIC_COMPLETED");

		resourceKeys.put(R.string.NonReimbursable, "NONREIMBURSABLE");
		resourceKeys.put(R.string.CreditCard, "CREDITCARD");

		// GL_postingdate and IC_expecteddate have lower-case suffixes in their resource names, but
		// their values are fully upper case, GL_POSTINGDATE and IC_EXPECTEDDATE.
		resourceKeys.put(R.string.GL_postingdate, "GL_POSTINGDATE");
		resourceKeys.put(R.string.GL_Title, "GL_TITLE");
		resourceKeys.put(R.string.IC_expecteddate, "IC_EXPECTEDDATE");
		resourceKeys.put(R.string.IC_Title, "IC_TITLE");
		resourceKeys.put(R.string.LEM_Cost, "LEM_COST");
		resourceKeys.put(R.string.LEM_Equipment, "LEM_EQUIPMENT");
		resourceKeys.put(R.string.LEM_Material, "LEM_MATERIAL");
		resourceKeys.put(R.string.LEM_TotalHours, "LEM_TOTALHOURS");
		resourceKeys.put(R.string.LEM_TotalQty, "LEM_TOTALQTY");
		resourceKeys.put(R.string.LEM_Labor, "LEM_LABOR");
		resourceKeys.put(R.string.LEM_Title, "LEM_TITLE");
		// LEM_Title and LEM_Title_Main are separate IDs with values LEM_TITLE and LEM_TITLE_MAIN,
		// and LEM_Report in an earlier block adds a further LEM_ key.
		resourceKeys.put(R.string.LEM_Title_Main, "LEM_TITLE_MAIN");

		resourceKeys.put(R.string.LEM_FuncAmt, "LEM_FUNCAMT");
		resourceKeys.put(R.string.LEM_PJCContract, "LEM_PJCCONTRACT");
		resourceKeys.put(R.string.LEM_PJCProject, "LEM_PJCPROJECT");
		resourceKeys.put(R.string.LEM_Docdesc, "LEM_DOCDESC");
		resourceKeys.put(R.string.Billable_NoBillable, "BILLABLE_NOBILLABLE");
		resourceKeys.put(R.string.Billable_Billable, "BILLABLE_BILLABLE");
		resourceKeys.put(R.string.Billable_NoCharge, "BILLABLE_NOCHARGE");
		resourceKeys.put(R.string.Billable_Yes, "BILLABLE_YES");
		resourceKeys.put(R.string.Billable_No, "BILLABLE_NO");
		// CostClass_0 through CostClass_6 are seven separate IDs mapped to COSTCLASS_0 through
		// COSTCLASS_6; the digit in each value matches the digit in its resource name.
		resourceKeys.put(R.string.CostClass_0, "COSTCLASS_0");
		resourceKeys.put(R.string.CostClass_1, "COSTCLASS_1");
		resourceKeys.put(R.string.CostClass_2, "COSTCLASS_2");
		resourceKeys.put(R.string.CostClass_3, "COSTCLASS_3");
		resourceKeys.put(R.string.CostClass_4, "COSTCLASS_4");
		resourceKeys.put(R.string.CostClass_5, "COSTCLASS_5");
		resourceKeys.put(R.string.CostClass_6, "COSTCLASS_6");
		resourceKeys.put(R.string.PJCRE_Title, "PJCRE_TITLE");
		resourceKeys.put(R.string.CusRep_Title, "CUSREP_TITLE");
		// Last entry: populateKeys then returns with the map filled, and no later step in this
		// class adds to it.
		resourceKeys.put(R.string.ToDo_ArInvoice, "TODO_ARINVOICE");
		
		
	}

	/**
	 * Returns the static map object itself, not a copy, so a caller's put or remove changes what
	 * every other caller sees. Called on an instance created with new before any populateKeys run,
	 * it returns null; after a later populateKeys run it returns the new map, while references
	 * taken earlier keep the old one.
	 */
	public Map<Integer,String> getResourceKeys() {
		return resourceKeys;
	}
}

package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.model.JsonCalendarDetailResultInfo;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.tool.CookieUtil;

import java.util.Map;

public class AppConfig {

	public static String currentUserId;
	public static String currentCompanyId;
	public static DetailsModel dm = null;
	// the last calendar detail reply, kept for CalendarActivity's detail task
	public static JsonCalendarDetailResultInfo cachedDetail = null;
	public static String docEmpkey = "";
	// docemp
	public static String docEmp;

	// okta cache文件名
	public static String okta_tokenCacheName = "OKTA_OAUTHCFGNAME";
	// okta 服务器域名
	public static String okta_domain = "OKTA_DOMAIN";
	// okta 客户端id
	public static String okta_clientId = "OKTA_CLIENTID";
	// Azure TokenCacheName
	public static String azure_tokenCacheName = "AZURE_TOKENCACHE";
	// azure key
	public static String azure_key = "AZURE_TOKEN";

	/**
	 * These paths are built when the class loads, so PSAApplication must already have an instance
	 * by then.
	 */
	public static String file_path = PSAApplication.getInstance().getExternalCacheDir() + "/normingfile";

	public static String sign_path = PSAApplication.getInstance().getCacheDir() + "/normingsign";

	/**
	 * Lies inside sign_path, so that directory must exist before the file is written.
	 */
	public static String sign_filepath = PSAApplication.getInstance().getCacheDir() + "/normingsign/sign.jpg";

	public static String tmp_path = PSAApplication.getInstance().getCacheDir() + "/normingfiles";

	public static String ssl_path = PSAApplication.getInstance().getCacheDir() + "/normingssl";

	public static String serviceName = "servicename";

	public static String clientName = "clientame";
	// id of the employee approved for (EmpApproveListActivity), sent as "approver"
	public static String approver = "";
	// signature type of the last approve/submit dialog: "0" none, "2" a drawn signature is required
	public static String signatureMode = "";
	// employee id of the signed-in user
	public static String currentEmpId = "";
	public static String lastText = "";
	// set while the custom keyboard may show on the next focus
	public static boolean editTextTouched = false;
	public static boolean flagV = false;
	public static boolean oauthLoginActive = false;

	// Azure cache path
	public static String azure_path = PSAApplication.getInstance().getCacheDir() + "/azure";
	// azure jsonname
	public static String azure_jsonname = "azurejson";
	public static String oauth_info = "/app/sys/otherlogin";

	public static String noCodeCheckTag = "NO_CODE4";

	public static String approve_travel = "approve_travel";
	public static String purchase_quotation = "purchase_quotation";// purchase
	public static String approve_custom = "approve_custom";// custom
	public static String approve_belvatro = "APPROVE_BELVATRO";// belvatro
	public static String approve_itemusage = "approve_itemusage";// itemusage
	public static String approve_receiptreq = "APPROVE_RECEIPTREQ";// receiptreq
	public static String approve_cyleren = "APPROVE_CYLEREN";// salesquoation
	public static String approve_appayment = "APPROVE_APPAYMENT";// appayment
	public static String approve_poinvoice = "APPROVE_POINVOICE";// poinvoice
	public static String approve_clockinout = "APPROVE_CLOCKINOUT";// clockinout
	public static String approve_overtime = "APPROVE_OVERTIME";
	public static String approve_lemr = "APPROVE_LEMR";

	// key of the current user: docemp followed by the entity, both upper case
	public static String resolveUserKey(Context context) {
		// The key is read from preferences only while docEmpkey is empty; after that the cached
		// value is returned until docEmpkey is reset to "".
		if (TextUtils.isEmpty(docEmpkey)) {
			Map map = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey,
					CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
			// docEmp is set as a side effect and is only refreshed when the key is rebuilt.
			docEmp = (String) map.get("docemp");
			String entity = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey,
					CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
			docEmpkey = docEmp.toUpperCase() + entity.toUpperCase();
		}
		return docEmpkey;
	}
}

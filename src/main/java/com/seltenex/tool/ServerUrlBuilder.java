/*
 * Builds request URLs for the server from values kept in shared preferences: the base URL, the
 * entity name and a map of login values read through CookieUtil, then appends the path, a fixed
 * set of query parameters such as token, entity, docemp or approver, and any extra key/value pairs
 * the caller passes. One eagerly created instance is shared, and every build method overwrites the
 * same fields (baseUrl, entityName, config, requestUrl) before returning requestUrl, so a returned
 * URL reflects the preferences at the time of that call. Each result is logged through
 * TaggedLogger with the token value masked.
 */
package com.seltenex.tool;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// token 单例模式
public class ServerUrlBuilder {

	/**
	 * Tag passed to TaggedLogger for all log lines from this class.
	 */
	private String logTag = "JointUrl";
	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static final ServerUrlBuilder instance = new ServerUrlBuilder();
	/**
	 * Login values for the current call, read with get using names such as "token" and "docemp";
	 * replaced on each build.
	 */
	private Map<String, String> config = null;
	private String baseUrl = null;
	private String entityName;
	/**
	 * Holds the last URL built, which is also what the next call's opening log line prints in the
	 * methods that log before building.
	 */
	private String requestUrl = null;

	private ServerUrlBuilder() {
	}

	/**
	 * Every caller receives the same object, so builds from different threads share and overwrite
	 * its fields.
	 */
	public static ServerUrlBuilder getInstance() {
		return instance;
	}

	// Hides the session token before a URL is written to the log
	private static String maskToken(String url) {
		if (url == null) {
			return null;
		}
		// Replaces each token value up to the next & with ***, e.g. "/list?token=ab%2Fc&entity=E1"
		// becomes "/list?token=***&entity=E1".
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/**
	 * Static and stateless, unlike the builders: it returns the stored base URL without touching
	 * the shared fields.
	 */
	public static String getBaseUrl(Context context) {
		return CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
				CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
	}

	public String buildPlainUrl(Context ctx, String path) {
		// At this point requestUrl still holds the previous call's result, so this line logs that
		// older URL, not the one about to be built.
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		// No query string is added; path is appended exactly as given, so the caller supplies any
		// ? and parameters.
		requestUrl = baseUrl + path;
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	public String buildUrlForApprover(Context ctx, String path, String... values) {
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		// The map must hold "token" for the URL below; a null token makes URLEncoder.encode throw
		// a NullPointerException, which is not caught here.
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		// Builds base + path + "?token=..&approver=..&entity=.."; the token and entity are
		// URL-encoded but AppConfig.approver is appended as is.
		try {
			// token
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&approver=" + AppConfig.approver + "&entity=" + URLEncoder.encode(entityName, "utf-8");
			// Extra values are read as key/value pairs and used only when their count is even and
			// non-zero: {"page","2","q",null} adds "&page=2&q=", while {"page"} or an empty array
			// adds nothing. Keys are appended unencoded, values encoded.
			if (values.length > 0 && values.length % 2 == 0) {
				int a = 0;
				// The index walks every position but acts only on even ones, so each step handles
				// values[a] as key and values[a + 1] as its value.
				while (a < values.length) {
					if (a % 2 == 0) {
						// A null value becomes "" and is written back into the values array, which
						// for an explicit array argument is the caller's own array.
						if (values[a + 1] == null) {
							values[a + 1] = "";
						}
						queryParams.put(values[a], values[a + 1]);
						requestUrl = requestUrl + "&" + values[a] + "="
								+ URLEncoder.encode(values[a + 1], "utf-8");
					}
					a++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this is not expected to run; if
			// it did, the partly built or previous requestUrl would still be returned.
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Like buildUrlForApprover but sends the stored docemp value, encoded, instead of approver,
	 * and accepts a null values array.
	 */
	public String buildUrlForDocemp(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&docemp=" + URLEncoder.encode(config.get("docemp"), "utf-8") + "&entity="
					+ URLEncoder.encode(entityName, "utf-8");
			// Guards a null array, which a caller can pass explicitly to a varargs method; omitted
			// varargs arrive as an empty array and skip the loop.
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logged only after the whole URL is assembled, so the final URL, token masked, reaches
		// the log.
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Adds only token and entity before the caller's pairs.
	 */
	public String buildUrlForEntity(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&entity=" + URLEncoder.encode(entityName, "utf-8");
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Adds only the token; the entity name is still read into entityName but not placed in this
	 * URL.
	 */
	public String buildUrlForToken(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8");
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Same parameters as buildUrlForApprover in a different order (entity before approver), with a
	 * null check on values.
	 */
	public String buildUrlForApproverEntity(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&entity=" + URLEncoder.encode(entityName, "utf-8") + "&approver=" + AppConfig.approver;
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Combines entity, approver and docemp; only approver is left unencoded.
	 */
	public String buildUrlForApproverDocemp(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&entity=" + URLEncoder.encode(entityName, "utf-8") + "&approver=" + AppConfig.approver
					+ "&docemp=" + URLEncoder.encode(config.get("docemp"), "utf-8");
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Produces the same URL as buildUrlForEntity for the same inputs.
	 */
	public String buildUrlForTokenEntity(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getTwoValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&entity=" + URLEncoder.encode(entityName, "utf-8");
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * Chooses the approver value from stored preferences instead of AppConfig: normally the
	 * docEmpKey value, but when the replaceKey value is "1" the approverKey value is used.
	 */
	public String buildUrlForApproverConfig(Context ctx, String path, String... values) {
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getFourValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.approverKey, CookieUtil.LoginKeys.replaceKey,
				Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		String reDocEmp = config.get(CookieUtil.LoginKeys.docEmpKey);
		try {
			if (config != null) {
				// TextUtils.equals accepts nulls, so a missing replace flag simply keeps the
				// docEmpKey value; e.g. replace="1" and approver="A7" send approver=A7.
				if (TextUtils.equals("1", config.get(CookieUtil.LoginKeys.replaceKey))) {
					reDocEmp = config.get(CookieUtil.LoginKeys.approverKey);
				}
			}
			// reDocEmp is appended without URL encoding, and a null value appears as the text
			// "null".
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&approver=" + reDocEmp + "&entity=" + URLEncoder.encode(entityName, "utf-8");
			if (values.length > 0 && values.length % 2 == 0) {
				int a = 0;
				while (a < values.length) {
					if (a % 2 == 0) {
						if (values[a + 1] == null) {
							values[a + 1] = "";
						}
						queryParams.put(values[a], values[a + 1]);
						requestUrl = requestUrl + "&" + values[a] + "="
								+ URLEncoder.encode(values[a + 1], "utf-8");
					}
					a++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	public String buildUrlForDocempApprover(Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		// Reads its login values through getNonEmptyValues, which here takes no preference mode
		// and also asks for docDocEmpKey, unlike the other builders.
		this.config = CookieUtil.getNonEmptyValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.docDocEmpKey, CookieUtil.LoginKeys.approverKey,
				CookieUtil.LoginKeys.replaceKey);
		Map<String, String> queryParams = new HashMap<>();
		String reDocEmp = config.get(CookieUtil.LoginKeys.docEmpKey);
		try {
			if (config != null) {
				if (TextUtils.equals("1", config.get(CookieUtil.LoginKeys.replaceKey))) {
					reDocEmp = config.get(CookieUtil.LoginKeys.approverKey);
				}
			}
			// Sends the "docdocemp" value as docemp, plus the replace-aware approver chosen above,
			// unencoded.
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
					+ "&docemp=" + URLEncoder.encode(config.get("docdocemp"), "utf-8") + "&entity="
					+ URLEncoder.encode(entityName, "utf-8") + "&approver=" + reDocEmp;
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}

	/**
	 * The use flag picks which stored value is sent as docemp: false sends "docemp"; true prefers
	 * "docdocemp" and falls back to "docemp" when the encoded docdocemp is empty.
	 */
	public String buildUrlForDocempFlag(boolean use, Context ctx, String path, String... values) {
		baseUrl = CookieUtil.getPreferenceValue(ctx, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
				Context.MODE_MULTI_PROCESS);
		entityName = CookieUtil.getPreferenceValue(ctx, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
				Context.MODE_MULTI_PROCESS);
		config = CookieUtil.getThreeValues(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey,CookieUtil.LoginKeys.docDocEmpKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> queryParams = new HashMap<>();
		try {
			String relEmp = URLEncoder.encode(config.get("docemp"), "utf-8");
			if(use){
				relEmp = URLEncoder.encode(config.get("docdocemp"), "utf-8");
				// Checks the already encoded string; encoding leaves an empty string empty, so
				// e.g. docdocemp="" and docemp="D1" send docemp=D1.
				if(TextUtils.isEmpty(relEmp)){
					relEmp = URLEncoder.encode(config.get("docemp"), "utf-8");
				}
			}
			// relEmp is already encoded, so it is appended directly to avoid encoding it twice.
			requestUrl = baseUrl + path + "?" + "token=" + URLEncoder.encode(config.get("token"), "utf-8")
							+ "&docemp=" + relEmp + "&entity="
							+ URLEncoder.encode(entityName, "utf-8");
			if (values != null) {
				if (values.length > 0 && values.length % 2 == 0) {
					int a = 0;
					while (a < values.length) {
						if (a % 2 == 0) {
							if (values[a + 1] == null) {
								values[a + 1] = "";
							}
							queryParams.put(values[a], values[a + 1]);
							requestUrl = requestUrl + "&" + values[a] + "=" + URLEncoder.encode(values[a + 1], "utf-8");
						}
						a++;
					}
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TaggedLogger.getInstance(logTag).info(maskToken(requestUrl));
		return requestUrl;
	}
}

/*
 * Builds a login request for the account server and reads its answer. The four-argument
 * constructor collects account, device and app values from the context. buildRequestXml or
 * buildPostString turns those fields into an XML document or an ampersand-joined post string.
 * parseResponseXml or parseResponseQuery then fills the result code, error fields, user ID, TGC,
 * site ID and service token. getResultBundle passes these on, so it only carries server values
 * after one of the parse methods has run.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.AppInfoUtil;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.app.XmlUtils;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.helper.xml.UserInfoXmlHelper;
import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.model.request.RequestConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserLoginAuthRequest extends BaseCloudRequest {
	private String reqClientType = "7";
	/**
	 * useLoginEndpoint() picks the path once, at construction. Field initializers run in order, so
	 * requestPath is set before loginUrl appends it to the server base, and getUrl keeps returning
	 * that path.
	 */
	private String requestPath = useLoginEndpoint() ? "/IUserInfoMng/login" : "/IUserInfoMng/userLoginAuth";
	private String loginUrl = ("https://setting.hicloud.com/AccountServer"
			+ this.requestPath);
	private String userAccount;
	private String accountType = "0";
	/**
	 * This stays "0" unless changed, and parseResponseXml only collects device entries when it is
	 * "1".
	 */
	private String ifGetDeviceInfoList = "0";
	private String password;
	private String deviceAliasName;
	private String deviceId;
	private String mhid;
	private String uuid;
	private String deviceType;
	private String osVersion;
	private String plmn;
	private String loginChannel;
	private String clientIp;
	private String cookie;
	/**
	 * This stays 0 when the response lacks a site ID or the value does not parse as an integer.
	 */
	private int siteId = 0;
	private List deviceInfoList;
	private String tokenType;
	private String userId;
	private String serviceToken;
	private boolean isDefaultApp = true;

	/**
	 * Only the mode and URL type are set here, so every field without an initializer stays null.
	 */
	public UserLoginAuthRequest() {
		requestMode = 0;
		setUrlType(RequestConstants.URLType);
	}

	public UserLoginAuthRequest(Context context, String accountInfo,
			String password, String packageName) {
		requestMode = 0;
		setUrlType(RequestConstants.URLType);

		// The package name is matched in any case, so "Cloud" is also replaced. The replacement
		// happens before tokenType, loginChannel and reqClientType are derived, so all three see
		// the default package name.
		if ("cloud".equalsIgnoreCase(packageName)) {
			packageName = "com.huawei.hwid";
		}
		this.userAccount = accountInfo;
		// Replaces the "0" default with a type derived from the account string itself.
		this.accountType = AccountHashUtil.getAccountType(accountInfo);
		this.password = password;
		this.deviceAliasName = CoreConfig.getDeviceAliasName();
		LogUtil.debug("loginRequest: ", "setDeviceAliasName: "
				+ LogSanitizer.maskString(this.deviceAliasName));
		this.deviceId = CoreConfig.getDeviceId(context);
		this.mhid = CoreConfig.getMhid(context);
		this.uuid = CoreConfig.getUuid(context);
		this.tokenType = packageName;
		this.deviceType = CoreConfig.getDeviceType(context);

		setProgressMessage(context.getString(ResourceHelper.getResourceId(context, "string",
				"CS_logining_message")));
		this.osVersion = CoreConfig.getOsVersion();
		this.plmn = CoreConfig.getPlmn(context, -999);
		this.loginChannel = AppInfoUtil.getLoginChannel(context, packageName);
		this.reqClientType = AppInfoUtil.getReqClientType(context, packageName);
		addErrorCode(70002003);
		addErrorCode(70001201);
		addErrorCode(70002001);
		this.isDefaultApp = AccountHashUtil.isDefaultApp(context);
	}

	// First usable identifier of device id, mhid and uuid
	private String getDeviceId() {
		String str = "";
		// A value counts as unusable when it is null, empty or the literal text "NULL". For
		// example, deviceId "NULL", mhid "abc" and uuid "x" give "abc". If all three are unusable,
		// the result is "".
		if (!("NULL".equals(this.deviceId))
				&& ((this.deviceId != null) && (!TextUtils.isEmpty(this.deviceId)))) {
			str = this.deviceId;
		} else if ((!"NULL".equals(this.mhid)) && (this.mhid != null)
				&& (!TextUtils.isEmpty(this.mhid))) {
			str = this.mhid;
		} else if ((!"NULL".equals(this.uuid)) && (this.uuid != null)
				&& (!TextUtils.isEmpty(this.uuid))) {
			str = this.uuid;
		}
		return str;
	}

	@Override
	protected final String buildRequestXml() throws IOException {
		String packedXml = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			XmlSerializer serializer = XmlUtils
					.newXmlSerializer(outputStream);
			// Declares UTF-8 and standalone="yes", and the string is later decoded with the same
			// charset.
			serializer.startDocument("UTF-8", Boolean.valueOf(true));
			serializer.startTag(null, "UserLoginAuthReq");

			XmlUtils.writeTextTag(serializer, "version", "02.01");
			XmlUtils.writeTextTag(serializer, "accountType",
					this.accountType);
			XmlUtils.writeTextTag(serializer, "userAccount",
					this.userAccount);
			XmlUtils.writeTextTag(serializer, "ifGetDeviceInfoList",
					this.ifGetDeviceInfoList);
			XmlUtils.writeTextTag(serializer, "password",
					this.password);
			XmlUtils.writeTextTag(serializer, "clientIP", this.clientIp);
			// The nested deviceID element carries the raw deviceId field, not the fallback chain
			// that the post string and result bundle use.
			serializer.startTag(null, "deviceInfo");

			XmlUtils.writeTextTag(serializer, "deviceAliasName",
					this.deviceAliasName);
			XmlUtils.writeTextTag(serializer, "deviceID",
					this.deviceId);
			XmlUtils.writeTextTag(serializer, "deviceType",
					this.deviceType);
			XmlUtils.writeTextTag(serializer, "terminalType",
					CoreConfig.getTerminalType());

			serializer.endTag(null, "deviceInfo");

			XmlUtils.writeTextTag(serializer, "reqClientType", this.reqClientType);
			XmlUtils.writeTextTag(serializer, "loginChannel",
					this.loginChannel);
			XmlUtils.writeTextTag(serializer, "osVersion",
					this.osVersion);
			XmlUtils.writeTextTag(serializer, "plmn", this.plmn);
			XmlUtils.writeTextTag(serializer, "mhid", this.mhid);
			XmlUtils.writeTextTag(serializer, "uuid", this.uuid);
			// The caller's package is sent only when not in default app mode
			String appId = "com.huawei.hwid";
			if ((!this.isDefaultApp) && (!StringUtil.isEmpty(this.tokenType))) {
				appId = this.tokenType;
			}
			XmlUtils.writeTextTag(serializer, "appID", appId);
			serializer.endTag(null, "UserLoginAuthReq");
			serializer.endDocument();
			// Decoding uses UTF-8 to match the declared document encoding.
			packedXml = outputStream.toString("UTF-8");
			LogUtil.debug("LoginRequest", "packedString:"
					+ LogSanitizer.maskEvenChars(packedXml));
		} finally {
			// The stream is closed in finally, so an IOException from the serializer still
			// releases it before propagating.
			outputStream.close();
		}
		return packedXml;
	}

	@Override
	protected final void parseResponseXml(String responseXml)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlUtils
				.newXmlParser(responseXml.getBytes("UTF-8"));
		int eventType = parser.getEventType();
		// This is true between the opening and closing deviceIDList tags, so nested field tags are
		// routed into the current DeviceInfo.
		boolean inDeviceIdList = false;
		DeviceInfo deviceInfo = null;
		// XmlPullParser event codes: 0 is START_DOCUMENT, which resets the list; 2 is START_TAG; 3
		// is END_TAG; the loop stops at 1, END_DOCUMENT.
		while (1 != eventType) {
			String tagName = parser.getName();
			switch (eventType) {
			case 0:
				this.deviceInfoList = new ArrayList();
				break;
			case 2:
				if ("result".equals(tagName)) {
					this.resultCode = Integer.valueOf(parser
							.getAttributeValue(null, "resultCode"));
				}
				// While resultCode is 0, success fields are read. Otherwise only errorCode and
				// errorDesc are taken.
				if (this.resultCode.intValue() == 0) {
					if ("userID".equals(tagName)) {
						this.userId = parser.nextText();
					} else if ("TGC".equals(tagName)) {
						this.tgc = parser.nextText();
					} else if ("siteID".equals(tagName)) {
						String siteIdText = parser.nextText();
						// A non-numeric site ID is logged, and siteId keeps its earlier value; for
						// example, "abc" leaves 0.
						try {
							this.siteId = Integer.parseInt(siteIdText);
						} catch (Exception e) {
							LogUtil.e("TGC", "pares siteId:" + siteIdText + ": err:"
									+ e.toString(), e);
						}
					} else if ("ServiceToken".equals(tagName)) {
						this.serviceToken = parser.nextText();
					}
					if ("1".equals(this.ifGetDeviceInfoList)) {
						if ("deviceIDList".equals(tagName)) {
							inDeviceIdList = true;
						} else if ("deviceInfo".equals(tagName)) {
							deviceInfo = new DeviceInfo();
						} else if (inDeviceIdList) {
							UserInfoXmlHelper.parseDeviceInfoField(parser,
									deviceInfo, tagName);
						}
					}
				} else if ("errorCode".equals(tagName)) {
					this.errorCode = Integer.valueOf(parser.nextText());
				} else if ("errorDesc".equals(tagName)) {
					this.errorDesc = parser.nextText();
				}
				break;
			case 3:
				if ("deviceInfo".equals(tagName)) {
					// Each closing deviceInfo tag appends the DeviceInfo created at its opening
					// tag.
					this.deviceInfoList.add(deviceInfo);
				} else if ("deviceIDList".endsWith(tagName)) {
					inDeviceIdList = false;
				}
				break;
			case 1:
			}
			eventType = parser.next();
		}
	}

	@Override
	protected final void parseResponseQuery(String query) {
		if (!TextUtils.isEmpty(query)) {
			// Each pair is split on "=", and pairs without a value, such as "x" or "x=", are
			// dropped. A value containing "=" keeps only its first piece, so "TGC=ab=c" stores
			// "ab".
			String[] pairs = query.split("&");
			HashMap map = new HashMap();
			for (String pair : pairs) {
				String[] keyValue = pair.split("=");
				if (keyValue.length > 1) {
					map.put(keyValue[0], keyValue[1]);
				}
			}
			if (map.containsKey("resultCode")) {
				this.resultCode = Integer.valueOf((String) map.get("resultCode"));
			}
			// If siteID is absent, parseInt receives null and throws NumberFormatException. That
			// is caught and logged, and siteId is left unchanged.
			if (this.resultCode.intValue() == 0) {
				this.userId = ((String) map.get("userID"));
				this.tgc = ((String) map.get("TGC"));
				String siteid = (String) map.get("siteID");
				try {
					this.siteId = Integer.parseInt(siteid);
				} catch (Exception e) {
					LogUtil.e("TGC", "pares siteId:" + siteid + ", err:"
							+ e.toString(), e);
				}
			} else {
				// On failure, errorCode mirrors resultCode, and errorDesc takes the query's
				// errorCode value.
				this.errorCode = this.resultCode;
				this.errorDesc = ((String) map.get("errorCode"));
			}
		}
	}

	@Override
	public final String getUrl() {
		return this.loginUrl;
	}

	@Override
	public final Bundle getResultBundle() {
		// Adds login results to whatever the base bundle already holds.
		Bundle bundle = super.getResultBundle();
		// Falls back to the service token when no TGC was returned
		bundle.putString(
				"token",
				StringUtil.isEmpty(this.tgc) ? this.serviceToken
						: this.tgc);

		bundle.putString("userId", this.userId);
		bundle.putString("cookie", this.cookie);
		bundle.putInt("siteId", this.siteId);
		bundle.putString("userName", this.userAccount);
		bundle.putString("tokenType", this.tokenType);
		// Uses the fallback chain, so this may hold the mhid, the uuid or "".
		bundle.putString("deviceId", getDeviceId());
		bundle.putString("deviceType", this.deviceType);

		return bundle;
	}

	/**
	 * This is the only place the cookie is set; the value is returned under "cookie" in
	 * getResultBundle.
	 */
	public final void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	protected final String buildPostString() {
		// Uses the same appID rule as the XML body: the caller's package is sent only outside
		// default-app mode and when tokenType is non-empty.
		String appId = "com.huawei.hwid";
		if ((!this.isDefaultApp) && (!StringUtil.isEmpty(this.tokenType))) {
			appId = this.tokenType;
		}
		StringBuffer buffer = new StringBuffer();
		// StringBuffer.append writes a null String as the text "null", so unset fields appear that
		// way in the post string.
		buffer.append("ver=").append("02.01");
		buffer.append("&acT=").append(this.accountType);
		buffer.append("&ac=").append(this.userAccount);
		buffer.append("&pw=").append(this.password);
		buffer.append("&dvT=").append(this.deviceType);
		buffer.append("&dvID=").append(getDeviceId());
		buffer.append("&tmT=").append(CoreConfig.getTerminalType());
		buffer.append("&clT=").append(this.reqClientType);
		buffer.append("&cn=").append(this.loginChannel);
		buffer.append("&os=").append(this.osVersion);
		buffer.append("&pl=").append(this.plmn);
		buffer.append("&app=").append(appId);
		buffer.append("&dvN=").append(this.deviceAliasName);
		// Only a masked copy is logged, because the string contains the password.
		LogUtil.debug("LoginRequest", "postString:"
				+ LogSanitizer.maskEvenChars(buffer.toString()));
		return buffer.toString();
	}
}

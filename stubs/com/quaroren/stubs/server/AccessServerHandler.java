package com.quaroren.stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.PacketType;
import com.quaroren.app.communication.packet.JsonFileUploadStream;
import com.quaroren.bean.cert.CertPhoto;
import com.quaroren.bean.cert.CertType;
import com.quaroren.bean.cert.model.DataByDecorateCred;
import com.quaroren.bean.cert.model.DataByMachine;
import com.quaroren.bean.cert.model.DataUnqualifiedReason;
import com.quaroren.bean.cert.req.AppUploadCertPhotoParams;
import com.quaroren.bean.cert.req.DateIntevel;
import com.quaroren.bean.cert.req.PhotoProcessResult;
import com.quaroren.bean.cert.res.ResCredProcessData;
import com.quaroren.bean.common.req.LoginParam;
import com.quaroren.bean.common.req.PageListByNamespaceParam;
import com.quaroren.bean.common.req.PageParam;
import com.quaroren.bean.enums.CertPhotoStateType;
import com.quaroren.bean.err.CertErrCode;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.err.UserErrCode;
import com.quaroren.bean.log.res.AndroidErrLog;
import com.quaroren.bean.version.req.CheckVersionParam;
import com.quaroren.bean.version.res.CheckAppVersionResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stands in for the access server (com.quaroren.asclient.AccessServer, "certserver"): the JSON
 * endpoints under as/, the packet upload as/user/certUpload and the photo GET as/sec/photo/. It
 * keeps in memory what it is sent (device reports, version checks, error logs, photo checks,
 * uploads and callbacks) and answers from that. What an administrator would enter on the real
 * server comes through the public methods: publishVersion, addCertType, addUser, putPhoto.
 * as/user/, as/cert/ and as/sec/ need the session cookie of as/login (401 without it).
 */
public class AccessServerHandler implements HttpHandler {

	private static final String SESSION = "JSESSIONID";

	private final ReplacementServer server;
	private final Gson gson = GsonFactory.SingleTon.create();

	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<CertType> certTypes = new ArrayList<CertType>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private CheckAppVersionResult latest;

	private final List<JsonElement> deviceReports = new ArrayList<JsonElement>();
	private final List<JsonElement> updateChecks = new ArrayList<JsonElement>();
	private final List<AndroidErrLog> errorLogs = new ArrayList<AndroidErrLog>();
	private final List<JsonElement> photoChecks = new ArrayList<JsonElement>();
	private final List<Date> photoCheckTimes = new ArrayList<Date>();
	private final Map<String, CertPhoto> uploads = new HashMap<String, CertPhoto>();
	private final Map<String, PhotoProcessResult> callbacks = new HashMap<String, PhotoProcessResult>();
	private long lastId;

	AccessServerHandler(ReplacementServer server) {
		this.server = server;
	}

	/** A new app version: checks from lower versions get it, with apk as its download. */
	public synchronized void publishVersion(int version, boolean forced, List<String> updateLogs, byte[] apk)
			throws IOException {
		File dir = new File(server.dataDir(), "apk");
		dir.mkdirs();
		String name = "kzxg-" + version + ".apk";
		Files.write(new File(dir, name).toPath(), apk);
		latest = new CheckAppVersionResult();
		latest.setLatestVersion(version);
		latest.setForceUpdated(forced);
		latest.setUpdateLogs(updateLogs);
		latest.setDownloadLink(server.url(ReplacementServer.ACCESS_PATH + "apk/" + name));
	}

	public synchronized void addCertType(CertType type) {
		certTypes.add(type);
	}

	public synchronized void addUser(String login, String password) {
		users.put(login, password);
	}

	/** The image as/sec/photo/ serves for that picture number and AccessServer.PhotoType value. */
	public synchronized void putPhoto(String pictureNo, int type, byte[] image) {
		photos.put(pictureNo + "/" + type, image);
	}

	public synchronized List<JsonElement> deviceReports() {
		return new ArrayList<JsonElement>(deviceReports);
	}

	public synchronized List<JsonElement> updateChecks() {
		return new ArrayList<JsonElement>(updateChecks);
	}

	/** The app's callback for that picture number, null if none came. */
	public synchronized PhotoProcessResult callback(String pictureNo) {
		return callbacks.get(pictureNo);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(ReplacementServer.ACCESS_PATH.length())
				.replaceFirst("^/+", "");
		try {
			if ((path.startsWith("as/user/") || path.startsWith("as/cert/") || path.startsWith("as/sec/"))
					&& user(exchange) == null) {
				ReplacementServer.send(exchange, 401, null, new byte[0]);
			} else if ("GET".equals(exchange.getRequestMethod())) {
				get(exchange, path);
			} else if ("as/user/certUpload".equals(path)) {
				certUpload(exchange);
			} else {
				String body = ReplacementServer.readBody(exchange);
				JsonElement param = JsonParser.parseString(body).getAsJsonObject().get("param");
				Object answer = post(exchange, path, param);
				if (answer == null) {
					ReplacementServer.send(exchange, 404, null, new byte[0]);
				} else if (answer instanceof byte[]) {
					ReplacementServer.send(exchange, 200, "text/csv;charset=UTF-8", (byte[]) answer);
				} else if ("as/logout".equals(path)) {
					// no charset: UserLogoutExcutor decodes the body itself
					ReplacementServer.send(exchange, 200, "application/json",
							gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
				} else {
					ReplacementServer.sendJson(exchange, gson.toJson(answer));
				}
			}
		} catch (RuntimeException e) {
			// a body that is not the expected JSON
			ReplacementServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized Object post(HttpExchange exchange, String path, JsonElement param) {
		CommResponse ok = new CommResponse();
		if ("as/login".equals(path)) {
			LoginParam login = gson.fromJson(param, LoginParam.class);
			ResponseObject<String[]> res = new ResponseObject<String[]>();
			String password = users.get(login.getLogin());
			if (password == null || !password.equals(login.getPassword())) {
				res.err(SysModule.AS_USER.ordinal(), UserErrCode.InutParamFailure_Password_Err.getErrCode(),
						"wrong user name or password");
				return res;
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, login.getLogin());
			exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Path=/");
			res.setData(new String[] { login.getLogin() });
			return res;
		} else if ("as/logout".equals(path)) {
			String session = cookie(exchange);
			if (session == null || sessions.remove(session) == null) {
				ok.err(SysModule.AS_USER.ordinal(), UserErrCode.CoreFailure.getErrCode(), "not logged in");
			} else {
				exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=; Path=/; Max-Age=0");
			}
			return ok;
		} else if ("as/open/dev/androidSave".equals(path) || "as/open/dev/iosSave".equals(path)) {
			deviceReports.add(param);
			return ok;
		} else if ("as/open/sys/checkUpdate".equals(path)) {
			updateChecks.add(param);
			CheckVersionParam check = gson.fromJson(param, CheckVersionParam.class);
			ResponseObject<CheckAppVersionResult> res = new ResponseObject<CheckAppVersionResult>();
			if (latest != null && latest.getLatestVersion() > check.getVersionNo()) {
				res.setData(latest);
			}
			return res;
		} else if ("as/open/sys/errlog".equals(path)) {
			AndroidErrLog log = gson.fromJson(param, AndroidErrLog.class);
			log.setCreatedTime(new Date());
			log.setNamespace(exchange.getRequestHeaders().getFirst("AS_NS"));
			errorLogs.add(log);
			return ok;
		} else if ("as/open/sys/getAndroidErrLogList".equals(path)) {
			PageListByNamespaceParam query = gson.fromJson(param, PageListByNamespaceParam.class);
			List<AndroidErrLog> found = new ArrayList<AndroidErrLog>();
			for (AndroidErrLog log : errorLogs) {
				if (Objects.equals(query.getImei(), log.getImei()) && (query.getNamespace() == null
						|| query.getNamespace().equals(log.getNamespace()))) {
					found.add(log);
				}
			}
			return list(page(found, query));
		} else if ("as/certType/getAllCertType".equals(path)) {
			return list(page(certTypes, gson.fromJson(param, PageParam.class)));
		} else if ("as/certType/getListByDistinct".equals(path)) {
			String district = param == null ? null : param.getAsString();
			List<CertType> found = new ArrayList<CertType>();
			for (CertType type : certTypes) {
				if (Objects.equals(district, type.getDistrict())) {
					found.add(type);
				}
			}
			return list(found);
		} else if ("as/cert/calculateProcess".equals(path)) {
			Date now = new Date();
			for (JsonElement check : param.getAsJsonArray()) {
				photoChecks.add(check);
				photoCheckTimes.add(now);
			}
			return ok;
		} else if ("as/cert/appAnalyseCallback".equals(path)) {
			PhotoProcessResult result = gson.fromJson(param, PhotoProcessResult.class);
			ResponseObject<Boolean> res = new ResponseObject<Boolean>();
			res.setData(uploads.containsKey(result.getPictureNo()));
			if (res.getData()) {
				callbacks.put(result.getPictureNo(), result);
			}
			return res;
		} else if ("as/cert/getPhotoCheckExcel".equals(path)) {
			DateIntevel interval = gson.fromJson(param, DateIntevel.class);
			StringBuilder csv = new StringBuilder("time,photoId,photoName,valid\r\n");
			for (int i = 0; i < photoChecks.size(); i++) {
				Date time = photoCheckTimes.get(i);
				if (!time.before(interval.getBeginTime()) && !time.after(interval.getEndTime())) {
					JsonElement check = photoChecks.get(i);
					csv.append(time.getTime()).append(',').append(field(check, "photoId")).append(',')
							.append(field(check, "photoName")).append(',').append(field(check, "isValid")).append("\r\n");
				}
			}
			return csv.toString().getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	private void get(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("apk/") && !path.contains("..")) {
			File apk = new File(new File(server.dataDir(), "apk"), path.substring(4));
			if (apk.isFile()) {
				ReplacementServer.send(exchange, 200, "application/vnd.android.package-archive",
						Files.readAllBytes(apk.toPath()));
				return;
			}
		} else if ("as/sec/photo/getImgaeByURL".equals(path)) {
			Map<String, String> query = ReplacementServer.query(exchange);
			byte[] image;
			synchronized (this) {
				image = photos.get(query.get("photoNumber") + "/" + query.get("type"));
			}
			if (image != null) {
				ReplacementServer.send(exchange, 200, "image/jpeg", image);
				return;
			}
		}
		ReplacementServer.send(exchange, 404, null, new byte[0]);
	}

	/**
	 * Packet upload: the request's JSON frame is a CommRequest of AppUploadCertPhotoParams; the
	 * answer is one JSON frame per state change of the photo: machine-analysed (1), then unqualified
	 * (4) when it names no album photo or an incomplete certificate, else decorated (5).
	 */
	private void certUpload(HttpExchange exchange) throws IOException {
		List<byte[]> segments;
		try {
			segments = ReplacementServer.receivePackets(exchange).get(PacketType.JSON);
		} catch (IOException e) {
			// not a packet stream
			ReplacementServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<ResponseObject<ResCredProcessData>> frames = new ArrayList<ResponseObject<ResCredProcessData>>();
		JsonElement param = segments.isEmpty() ? null : JsonParser.parseString(new String(segments.get(0), StandardCharsets.UTF_8)).getAsJsonObject().get("param");
		if (param == null || param.isJsonNull()) {
			ResponseObject<ResCredProcessData> res = new ResponseObject<ResCredProcessData>();
			res.err(SysModule.AS_CERT.ordinal(), CertErrCode.InutParamFailure.getErrCode(), "no upload parameters");
			frames.add(res);
		} else {
			AppUploadCertPhotoParams upload = gson.fromJson(param, AppUploadCertPhotoParams.class);
			DataByMachine machine = upload.getMachine() != null ? upload.getMachine() : new DataByMachine();
			CertPhoto photo;
			synchronized (this) {
				photo = new CertPhoto("CP" + nextId());
				uploads.put(photo.getPictureNo(), photo);
			}
			photo.setCertificate(upload.getCertificate());
			photo.setGatherTime(upload.getGatherTime());
			photo.setIsReceipt(machine.hasReceipt());
			photo.setValidTime(machine.getValidTime());
			frames.add(state(photo, CertPhotoStateType.AnalyseByMachine, machine));
			if (upload.getPrePhotoId() <= 0) {
				frames.add(state(photo, CertPhotoStateType.Unqualified, new DataUnqualifiedReason(
						"no photo", "upload the photo to the album first")));
			} else if (upload.getCertificate() == null || !upload.getCertificate().isCompleteInfo()) {
				frames.add(state(photo, CertPhotoStateType.Unqualified, new DataUnqualifiedReason(
						"certificate information incomplete", "fill in the required certificate fields")));
			} else {
				DataByDecorateCred decorated = new DataByDecorateCred();
				decorated.setGatherTime(upload.getGatherTime());
				decorated.setAlbumId(upload.getAlbumId());
				decorated.setPrePhotoId(upload.getPrePhotoId());
				synchronized (this) {
					decorated.setCertPhotoId(nextId());
				}
				frames.add(state(photo, CertPhotoStateType.DecorateCred, decorated));
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		for (ResponseObject<ResCredProcessData> frame : frames) {
			InputStream in = new JsonFileUploadStream<Object>(frame);
			out.write(ReplacementServer.readBytes(in));
			out.flush();
		}
		out.close();
	}

	/** The frame for a state change; the photo is sent as it is at that state. */
	private ResponseObject<ResCredProcessData> state(CertPhoto photo, CertPhotoStateType state, Object data) {
		photo.setPhotoState(state.getValue());
		ResponseObject<ResCredProcessData> res = new ResponseObject<ResCredProcessData>();
		res.setData(new ResCredProcessData(state.getValue(), gson.fromJson(gson.toJson(photo), CertPhoto.class),
				gson.toJsonTree(data)));
		return res;
	}

	private long nextId() {
		lastId = Math.max(lastId + 1, System.currentTimeMillis());
		return lastId;
	}

	private synchronized String user(HttpExchange exchange) {
		String session = cookie(exchange);
		return session == null ? null : sessions.get(session);
	}

	private static String cookie(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && SESSION.equals(kv[0])) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> all, PageParam page) {
		if (page == null || page.getPageSize() <= 0) {
			return new ArrayList<T>(all);
		}
		int from = Math.min(all.size(), page.getPageIndex() * page.getPageSize());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + page.getPageSize())));
	}

	private static <T> ResponseList<T> list(List<T> data) {
		ResponseList<T> res = new ResponseList<T>();
		res.setData(data);
		return res;
	}

	private static String field(JsonElement object, String name) {
		JsonElement value = object.getAsJsonObject().get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}

/*
 * Returns the certificate types for one district, answering from BufferCertType when the district
 * is cached. Otherwise it fetches the types remotely, converts each one to a parcelable PCertType
 * and caches the list. A cache hit sets only the data, so message and state stay as a new
 * ResponseList leaves them. A failed fetch copies message and state but sets no data and caches
 * nothing, so the next call fetches again.
 */
package com.quaroren.credentials.asservice;

import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.asclient.certtype.GetCertTypeListByDistrictExecutor;
import com.quaroren.bean.cert.CertType;
import com.quaroren.credentials.asservice.entity.PCertType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ServiceCertType implements IExecutor<ResponseList<PCertType>> {

	private String distcode;

	public ServiceCertType(String distcode) {
		this.distcode = distcode;
	}

	@Override
	public ResponseList<PCertType> execute() throws ExecuteException {
		final ResponseList<PCertType> response = new ResponseList<PCertType>();
		if (BufferCertType.BUF.has(distcode)) {
			response.setData(BufferCertType.BUF.get(distcode));
		} else {

			GetCertTypeListByDistrictExecutor exec = new GetCertTypeListByDistrictExecutor(distcode);
			ResponseList<CertType> result = exec.execute();
			if (result.isSuccess()) {
				List<CertType> list = result.getData();
				List<PCertType> certs = new ArrayList<PCertType>();
				for (CertType cert : list) {
					certs.add(PCertType.cloneParcel(cert));
				}
				BufferCertType.BUF.put(distcode, certs);
				response.setMessage(result.getMessage());
				response.setState(result.getState());
				response.setData(certs);
			} else {
				response.setMessage(result.getMessage());
				response.setState(result.getState());
			}
		}
		return response;
	}

}

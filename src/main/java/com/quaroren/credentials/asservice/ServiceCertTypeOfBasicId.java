/*
 * Finds the certificate type in one district whose base id equals basicId. It reads the cached
 * list or, on a miss, runs ServiceCertType, which also fills the cache.
 */
package com.quaroren.credentials.asservice;

import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.credentials.asservice.entity.PCertType;

import java.util.List;

@SuppressWarnings("deprecation")
public class ServiceCertTypeOfBasicId implements IExecutor<ResponseObject<PCertType>> {

	private String distcode;
	private String basicId;

	public ServiceCertTypeOfBasicId(String distcode, String basicId) {
		this.distcode = distcode;
		this.basicId = basicId;
	}

	@Override
	public ResponseObject<PCertType> execute() throws ExecuteException {
		final ResponseObject<PCertType> response = new ResponseObject<PCertType>();
		List<PCertType> allcertype = null;
		if (BufferCertType.BUF.has(distcode)) {
			allcertype = BufferCertType.BUF.get(distcode);
		} else {
			final ResponseList<PCertType> result = new ServiceCertType(distcode)
					.execute();
			if (result.isSuccess()) {
				allcertype = result.getData();
			} else {
				response.setMessage(result.getMessage());
				response.setState(result.getState());
			}
		}
		// allcertype is null only after a failed fetch, whose message and state are already
		// copied. When no entry matches, the response carries no data. basicId must not be null,
		// because equals is called on it.
		if (allcertype != null) {
			for (PCertType type : allcertype) {
				if (basicId.equals(type.getBaseId())) {
					response.setData(type);
					break;
				}
			}
		}
		return response;
	}

}

/*
 * Sends a district code as the CommRequest body to the access server's certificate-type route. The
 * base JSON executor parses the reply into a ResponseList of CertType, using the captured type
 * below.
 */
package com.quaroren.asclient.certtype;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.CertType;

import java.lang.reflect.Type;

/**
 * 根据辖区获取证件类型信息
 */
public class GetCertTypeListByDistrictExecutor extends
        JsonServiceClientExecutor<CommRequest<String>, ResponseList<CertType>> {

    /**
     * The route is relative and is joined to the server address by AccessServer.append in the
     * constructor.
     */
    private static final String ENDPOINT = "as/certType/getListByDistinct";

    /**
     * Shared by all instances; getResultType hands its Type to the base class for deserialization.
     */
    private static TypeToken<ResponseList<CertType>> token = new TypeToken<ResponseList<CertType>>() {

    };

    public GetCertTypeListByDistrictExecutor(String districtCode) {
        super(AccessServer.append(ENDPOINT), new CommRequest<String>(districtCode));
    }

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}

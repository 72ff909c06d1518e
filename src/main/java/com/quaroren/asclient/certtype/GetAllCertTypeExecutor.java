/*
 * Calls the access server's certificate-type listing route with a page parameter wrapped in a
 * CommRequest. The inherited JSON executor sends the request and parses the reply into a
 * ResponseList of CertType, using the type that getResultType supplies.
 */
package com.quaroren.asclient.certtype;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseList;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.cert.CertType;
import com.quaroren.bean.common.req.PageParam;

import java.lang.reflect.Type;

public class GetAllCertTypeExecutor extends
        JsonServiceClientExecutor<CommRequest<PageParam>, ResponseList<CertType>> {

    private static final String ENDPOINT = "as/certType/getAllCertType";

    /**
     * The anonymous subclass keeps the generic arguments at runtime, so Gson can rebuild
     * ResponseList<CertType> rather than a raw list of maps.
     */
    private static TypeToken<ResponseList<CertType>> token = new TypeToken<ResponseList<CertType>>() {

    };

    public GetAllCertTypeExecutor(PageParam parame) {
        super(AccessServer.append(ENDPOINT), new CommRequest<PageParam>(parame));
    }

    @Override
    protected Type getResultType() {
        return token.getType();
    }
}

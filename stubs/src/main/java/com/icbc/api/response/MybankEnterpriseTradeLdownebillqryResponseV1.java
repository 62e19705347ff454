// Receipt file answer, standing in for the ICBC open-platform SDK class of that name: only the return code and message.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

public class MybankEnterpriseTradeLdownebillqryResponseV1 extends IcbcResponse {
}

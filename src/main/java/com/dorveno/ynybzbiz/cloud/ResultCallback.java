/*
 * Receives a cloud result together with the account the task worked on.
 */
package com.dorveno.ynybzbiz.cloud;

import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CloudResultInfo;

public interface ResultCallback {

	public void onResult(CloudResultInfo result, AccountBean accountBean);

}

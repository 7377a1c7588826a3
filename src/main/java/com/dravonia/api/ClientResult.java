package com.dravonia.api;

import com.dravonia.model.Model;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outcome of one request. The setters return the result so Client can chain them, and
 * processResult() decides the success and builds the models of a JSON answer.
 */
public class ClientResult {

	public enum ClientResultType {OAUTH, JSON}

	private ClientResultType resultType;
	private HttpResponse httpResponse;
	private Exception exception;
	private Class<? extends Model> expectedModelClass;
	private Boolean expectSingleResultModel = false;
	private Boolean success = false;
	private ArrayList<Model> resultModels = new ArrayList<Model>();

	public ClientResult setResultType(ClientResultType resultType) {
		this.resultType = resultType;
		return this;
	}

	public ClientResult setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
		return this;
	}

	public ClientResult setException(Exception exception) {
		this.exception = exception;
		return this;
	}

	public ClientResult setExpectedModelClass(Class<? extends Model> expectedModelClass) {
		this.expectedModelClass = expectedModelClass;
		return this;
	}

	public ClientResult setExpectSingleResultModel(Boolean expectSingleResultModel) {
		this.expectSingleResultModel = expectSingleResultModel;
		return this;
	}

	/**
	 * A result with an exception, or with an HTTP status outside 2xx, is not a success. A JSON
	 * result builds one model per object of the array, or one for the single object.
	 */
	public ClientResult processResult() {
		if (exception != null || httpResponse == null) {
			success = false;
			return this;
		}
		int status = httpResponse.getStatusLine().getStatusCode();
		success = status >= 200 && status < 300;
		if (!success || resultType != ClientResultType.JSON) {
			return this;
		}
		try {
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (expectSingleResultModel) {
				addModel(new JSONObject(body));
			} else {
				JSONArray array = new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					addModel(array.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			success = false;
			resultModels.clear();
		}
		return this;
	}

	private void addModel(JSONObject jsonObject) throws Exception {
		Model model = expectedModelClass.newInstance();
		model.setDataFromJSON(jsonObject);
		resultModels.add(model);
	}

	public Boolean getSuccess() {
		return success;
	}

	public ArrayList<Model> getResultModels() {
		return resultModels;
	}
}

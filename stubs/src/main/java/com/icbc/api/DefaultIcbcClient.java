// Stands in for the ICBC open-platform SDK's DefaultIcbcClient.
// It neither signs requests nor verifies answers: the app id, keys, certificates and passwords it is given are not used.
// execute() POSTs the request's biz content as a JSON object to the request's service URL and maps the JSON answer
// onto the request's response type by field name (see icbc.standin.BankStandIn for the other side).
package com.icbc.api;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.common.collect.Lists;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DefaultIcbcClient {
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    public DefaultIcbcClient(String appId, String signType, String privateKey, String charset, String format,
            String apigwPublicKey, String encryptType, String encryptKey, String ca, String password) {
    }

    public DefaultIcbcClient(String appId, String privateKey, String apigwPublicKey, String ca, String password) {
    }

    public DefaultIcbcClient(String appId, String signType, String privateKey, String apigwPublicKey) {
    }

    public void setIcbc_ca(String icbcCa) {
    }

    public <T extends IcbcResponse> T execute(IcbcRequest<T> request) throws IOException {
        String body = JSONObject.fromObject(request.getBizContent()).toString();
        HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(request.getServiceUrl()))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
        HttpResponse<String> answer;
        try {
            answer = HTTP.send(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted calling " + request.getServiceUrl(), e);
        }
        if (answer.statusCode() != 200) {
            throw new IOException("HTTP " + answer.statusCode() + " from " + request.getServiceUrl());
        }
        try {
            return map(JSONObject.fromObject(answer.body()), request.responseType());
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot map the answer onto " + request.responseType().getName(), e);
        }
    }

    private static <T> T map(JSONObject json, Class<T> type) throws ReflectiveOperationException {
        T target = type.getDeclaredConstructor().newInstance();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // Only int, String and List fields are filled, with list elements mapped as
                // objects. A field of any other type, or a list whose value is not a JSON array,
                // keeps its default, whereas the SDK deserializes every field of the response.
                if (field.getType() == int.class) {
                    field.setInt(target, json.getInt(field.getName()));
                } else if (field.getType() == String.class) {
                    field.set(target, json.getString(field.getName()));
                } else if (field.getType() == List.class && json.get(field.getName()) instanceof JSONArray) {
                    Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    List<Object> list = Lists.newArrayList();
                    for (Object element : json.getJSONArray(field.getName())) {
                        list.add(map((JSONObject) element, elementType));
                    }
                    field.set(target, list);
                }
            }
        }
        return target;
    }
}

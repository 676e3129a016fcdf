/*
 * Holds the parsed temporary credentials. The capitalised field names mirror the keys of the
 * answer, and the values are read only through getters.
 */
package com.obrifen.bean;

/**
 * The answer of common/getSignature: temporary video-cloud credentials, in the shape of an STS
 * AssumeRole answer under "response".
 */
public class AliYunBean {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String RequestId;
        private CredentialsBean Credentials;

        public String getRequestId() {
            return RequestId;
        }

        public CredentialsBean getCredentials() {
            return Credentials;
        }
    }

    public static class CredentialsBean {
        private String AccessKeyId;
        private String AccessKeySecret;
        /**
         * Temporary credentials work only when this token is sent with the key pair.
         */
        private String SecurityToken;
        /**
         * Kept as the text received; once this moment passes the credentials are refused and new
         * ones must be fetched.
         */
        private String Expiration;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getExpiration() {
            return Expiration;
        }
    }
}

/*
 * Holds parsed OSS upload credentials together with oss_id and region. The credentials sit under
 * response.credentials with lower-case keys, unlike the capitalised keys of AliYunBean.
 */
package com.obrifen.bean;

/**
 * The OSS upload credentials of common/getSignature?type=oss.
 */
public class AliYunPic {

    private ResponseBean response;
    private String oss_id;
    private String region;

    public ResponseBean getResponse() {
        return response;
    }

    public String getOss_id() {
        return oss_id;
    }

    public String getRegion() {
        return region;
    }

    public static class ResponseBean {
        private CredentialsBean credentials;

        public CredentialsBean getCredentials() {
            return credentials;
        }
    }

    public static class CredentialsBean {
        private String accessKeyId;
        private String accessKeySecret;
        /**
         * It must go with the key pair on each upload, because temporary credentials are refused
         * without it.
         */
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}

package com.zenlara.client;

/**
 * The user of a certificate enrollment (CertService.enrollCert). No caller fills it, so it carries
 * nothing; the enrollment request names the account and the CSR only.
 */
public class SFUserInfo {
}

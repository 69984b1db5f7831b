/*
 * Finds the issuing CA certificate for a given certificate from a fixed set of CA certificates.
 * The constructor indexes the supplied certificates by subject name. findIssuer looks up the
 * certificate's issuer name in that index and returns the first candidate whose public key
 * verifies the certificate's signature, or null. Equality and the hash code depend only on the
 * index.
 */
package trust;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CaCertificateStore implements IssuerFinder {

    /**
     * Maps each subject name to its certificates in the order they were supplied; the sets drop
     * certificates that compare equal.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuerCertificates;

    public CaCertificateStore(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        LinkedHashMap<X500Principal, Set<X509Certificate>> issuerCerts = new LinkedHashMap<>();
        int length = caCerts.length;
        int i = 0;
        while (i < length) {
            X509Certificate caCert = caCerts[i];
            i++;
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            Set<X509Certificate> set = issuerCerts.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet<>();
                issuerCerts.put(subjectX500Principal, set);
            }
            set.add(caCert);
        }
        this.issuerCertificates = issuerCerts;
    }

    @Override
    public final X509Certificate findIssuer(X509Certificate x509Certificate) {
        Set<X509Certificate> certs = this.issuerCertificates.get(x509Certificate.getIssuerX500Principal());
        // A missing subject gives null, as every lookup does when the store was built from no
        // certificates.
        if (certs == null) {
            return null;
        }
        Iterator<X509Certificate> it = certs.iterator();
        X509Certificate next = null;
        while (it.hasNext()) {
            X509Certificate candidate = it.next();
            X509Certificate issuer = candidate;
            try {
                // Any exception from verify means this candidate did not sign the certificate, so
                // the next is tried; when two CAs share a name, the first one in supply order that
                // verifies wins.
                x509Certificate.verify(issuer.getPublicKey());
                next = candidate;
            } catch (Exception e) {
                // not signed by this candidate, try the next one
            }
            if (next != null) {
                break;
            }
        }
        return next;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof CaCertificateStore) && Intrinsics.areEqual(((CaCertificateStore) obj).issuerCertificates, this.issuerCertificates));
    }

    @Override
    public final int hashCode() {
        return this.issuerCertificates.hashCode();
    }
}

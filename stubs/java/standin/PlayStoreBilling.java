// Stand-in for the Play Store's in-app billing service (version 3): billing is supported, a buy
// intent is a PendingIntent for the Play Store's buy page, and purchases are signed with a key of
// its own. Nothing is owned or bought unless a test's own call says so: AddOwned puts a purchase
// there, Buy completes the last buy intent as the buy page would and answers its result Intent.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    public static final String PACKAGE = "com.android.vending";
    private final Context context;
    private final KeyPair keys;
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();
    private String lastSku, lastPayload;

    public PlayStoreBilling(Context context) throws Exception {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    public String PublicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public synchronized String AddOwned(String sku, String developerPayload) throws Exception {
        String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", context.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(keys.getPrivate());
        sig.update(data.getBytes());
        ownedData.add(data);
        ownedSignatures.add(Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
        return data;
    }

    public synchronized Intent Buy() throws Exception {
        String data = AddOwned(lastSku, lastPayload);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", ownedSignatures.get(ownedData.indexOf(data)));
    }

    public synchronized int OwnedCount() {
        return ownedData.size();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // The buy intent is always granted with code 0, even for a SKU that is still owned, where
        // the Play Store answers ITEM_ALREADY_OWNED (7).
        lastSku = sku;
        lastPayload = developerPayload;
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        for (String data : ownedData) {
            skus.add(data.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < ownedData.size(); i++) {
            if (ownedData.get(i).contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                ownedData.remove(i);
                ownedSignatures.remove(i);
                return 0;
            }
        }
        return 8;
    }
}

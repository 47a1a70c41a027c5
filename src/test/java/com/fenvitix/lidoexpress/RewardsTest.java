/*
 * Walks the rewards, redeem and membership screens against the test server. The account tab shows
 * the point total, and the rewards list marks which rewards that total covers. A chosen reward
 * goes through RedeemActivity to ScanQRActivity, where a scanned outlet code finishes the redeem;
 * ScanMembershipActivity does the same for membership. openAccount and openRewards chain together:
 * the rewards screen is built from the intent that the account tab's redeem row starts on main.
 * Each helper waits for background loading before any view is read. redeemFirstReward and
 * scanAnswer set up and read the scan step shared by the two redeem outcome tests.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvitix.lidoexpress.entities.Redeem;
import com.fenvitix.lidoexpress.fragments.MembershipBenefitsFragment;
import com.fenvitix.lidoexpress.fragments.MembershipDescFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardsTest extends ShopTestBase {

    private View openAccount(String username) {
        // The account page is the fragment in home_container of the activity openTab returns.
        View account = openTab(username, R.id.navigation_account).getSupportFragmentManager()
                .findFragmentById(R.id.home_container).getView();
        // Waiting for point_textview to become visible keeps callers from reading the account page
        // before its data is shown.
        waitFor(() -> account.findViewById(R.id.point_textview).getVisibility() == View.VISIBLE);
        return account;
    }

    private RewardsActivity openRewards(String username) {
        openAccount(username).findViewById(R.id.redeem_linear_layout).performClick();
        // The redeem row's click started RewardsActivity from main; building it from that intent
        // keeps any extras the row passed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, intent).setup().get();
        RecyclerView list = rewards.findViewById(R.id.reward_recyclerview);
        // The adapter is set only once the rewards have arrived, and layout then lays the list out
        // so getChildAt returns real rows.
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return rewards;
    }

    /**
     * Builds the zbar result that handleResult takes, with only its contents set.
     */
    private static Result scan(String contents) {
        Result result = new Result();
        result.setContents(contents);
        return result;
    }

    @Test
    public void rewardsAreAvailableUpToExactlyThePointTotal() {
        RewardsActivity rewards = openRewards("sari");
        // sari has 600 points, shown with the "poin" suffix.
        assertEquals("600 poin", ((TextView) rewards.findViewById(R.id.my_point_textview)).getText().toString());
        RecyclerView list = rewards.findViewById(R.id.reward_recyclerview);
        // Row 0 costs less than the total, so its status is shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.available_status).getVisibility());
        // The tumbler costs 600: exactly the total.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.available_status).getVisibility());
        // Row 2 costs more than 600, so its status stays hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.available_status).getVisibility());

        // An unaffordable row gives a "Poin tidak cukup" toast and starts nothing, while the
        // affordable row 1 starts RedeemActivity.
        list.getChildAt(2).findViewById(R.id.item_linear_layout).performClick();
        assertEquals("Poin tidak cukup", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rewards).getNextStartedActivity());
        list.getChildAt(1).findViewById(R.id.item_linear_layout).performClick();
        assertEquals(RedeemActivity.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());

        // A holder that showed an affordable reward, used again for one beyond the total.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 2);
        // Rebinding must set the status back to GONE rather than only setting VISIBLE for
        // affordable rewards; otherwise a reused row would keep the status of its earlier reward.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.available_status).getVisibility());
    }

    @Test
    public void rewardsThatAPullBringsAfterAnEmptyListAreShown() throws Exception {
        // The seeded rewards are swapped for an empty array so the first load shows the empty
        // text, then put back before the pull.
        JsonArray seeded = server.data().remove("rewards").getAsJsonArray();
        server.data().add("rewards", new JsonArray());
        openAccount("sari").findViewById(R.id.redeem_linear_layout).performClick();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View empty = rewards.findViewById(R.id.empty_reward_text_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        server.data().add("rewards", seeded);
        // pull triggers the swipe refresh, which must reload the rewards now on the server.
        pull(rewards.findViewById(R.id.reward_swiperefreshlayout));
        RecyclerView list = rewards.findViewById(R.id.reward_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Both views are checked, because showing the list while the empty text stayed visible
        // would put both on screen.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void nonMembersCannotRedeem() {
        // budi is not a member; the last test shows his status is 0 until he scans an outlet code.
        RewardsActivity rewards = openRewards("budi");
        RecyclerView list = rewards.findViewById(R.id.reward_recyclerview);
        // Even row 0, which sari can afford, shows no available status for budi.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.available_status).getVisibility());
        // The first reward's cost on the server drops to 50 and the screen is reopened, so the
        // toast below names membership even for a cheap reward.
        server.data().getAsJsonArray("rewards").get(0).getAsJsonObject().addProperty("point", 50);
        rewards = openRewards("budi");
        ((RecyclerView) rewards.findViewById(R.id.reward_recyclerview)).getChildAt(0).findViewById(R.id.item_linear_layout).performClick();
        assertEquals("Anda belum menjadi member", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts the first reward's redeem as sari and returns the scan screen built from the intent
     * RedeemActivity starts.
     */
    private ScanQRActivity redeemFirstReward() {
        RewardsActivity rewards = openRewards("sari");
        ((RecyclerView) rewards.findViewById(R.id.reward_recyclerview)).getChildAt(0).findViewById(R.id.item_linear_layout).performClick();
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, shadowOf(rewards).getNextStartedActivity()).setup().get();
        assertEquals("Payung Lido", ((TextView) redeem.findViewById(R.id.name_reward)).getText().toString());
        redeem.findViewById(R.id.redeem_button).performClick();
        // RedeemActivity finishes once its redeem work is done, and only then is its started
        // intent read.
        waitFor(redeem::isFinishing);
        Intent scanIntent = shadowOf(redeem).getNextStartedActivity();
        // The Redeem parcelable carries the reward's 300 points on to ScanQRActivity.
        Redeem started = scanIntent.getParcelableExtra("redeem");
        assertEquals(300, started.getRewardPoint());
        return Robolectric.buildActivity(ScanQRActivity.class, scanIntent).setup().get();
    }

    /**
     * The dialog that ScanQRActivity shows with the answer, once the progress dialog is gone.
     */
    private static android.app.AlertDialog scanAnswer() {
        // ProgressDialog is a subclass of AlertDialog, so the second check skips the progress
        // dialog shown while the request is pending.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanningTheOutletCodeFinishesTheRedeem() {
        ScanQRActivity scan = redeemFirstReward();
        assertEquals("Payung Lido", ((TextView) scan.findViewById(R.id.name_reward)).getText().toString());
        // LIDO-SMG2 is a code the test server accepts as an outlet.
        scan.handleResult(scan("LIDO-SMG2"));
        assertEquals("Redeem Berhasil!", shadowOf(scanAnswer()).getTitle().toString());

        JsonArray history = server.data().getAsJsonArray("points");
        // A successful redeem appends an entry of type "redeem" as the last item of the points
        // history.
        assertEquals("redeem", history.get(history.size() - 1).getAsJsonObject().get("type").getAsString());
        View account = openAccount("sari");
        // The 600 points minus the 300-point reward leaves 300 on the account tab.
        assertEquals("300", ((TextView) account.findViewById(R.id.point_textview)).getText().toString());
    }

    @Test
    public void aWrongOutletCodeShowsTheServersMessage() {
        ScanQRActivity scan = redeemFirstReward();
        // The server rejects this code, and its reply text becomes the dialog message.
        scan.handleResult(scan("BUKAN-OUTLET"));
        android.app.AlertDialog failed = scanAnswer();
        assertEquals("Redeem Gagal !", shadowOf(failed).getTitle().toString());
        assertEquals("Kode outlet tidak dikenal", shadowOf(failed).getMessage().toString());
        assertEquals(4, server.data().getAsJsonArray("points").size());
    }

    @Test
    public void membershipShowsTheDescriptionOrTheBenefits() {
        openAccount("budi").findViewById(R.id.membership_textview).performClick();
        // The dialog fragment is added through a transaction, so the looper is idled before
        // looking it up by tag.
        shadowOf(main.getMainLooper()).idle();
        // Members and non-members get different fragments under the same tag: budi gets the
        // description with a scan button.
        DialogFragment description = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment Lido Membership");
        assertTrue(description instanceof MembershipDescFragment);
        description.getView().findViewById(R.id.scan_button).performClick();
        assertEquals(ScanMembershipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View account = openAccount("sari");
        // For sari, a member, the membership text is hidden, and the row opens the benefits dialog
        // instead.
        assertEquals(View.GONE, account.findViewById(R.id.membership_textview).getVisibility());
        account.findViewById(R.id.membership_linear_layout).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment Lido Membership") instanceof MembershipBenefitsFragment);
    }

    @Test
    public void scanningAnOutletCodeVerifiesTheMembership() {
        loginAs("budi");
        ScanMembershipActivity scan = Robolectric.buildActivity(ScanMembershipActivity.class).setup().get();
        // SALAH is not an outlet code, so the server's refusal appears in an alert.
        scan.handleResult(scan("SALAH"));
        assertEquals("Kode outlet tidak dikenal", ((TextView) waitForAlert().findViewById(android.R.id.message)).getText().toString());
        // After the failed scan the scanner stays open and the stored status stays 0.
        assertFalse(scan.isFinishing());
        assertEquals(0, new PreferenceUtil(scan).getCustomer().getStatus());

        scan.handleResult(scan("LIDO-SMG1"));
        // A valid code finishes the activity and sets status to 1 both in preferences and on the
        // server's customer record.
        waitFor(scan::isFinishing);
        assertEquals(1, new PreferenceUtil(scan).getCustomer().getStatus());
        assertEquals(1, server.data().getAsJsonArray("customers").get(0).getAsJsonObject().get("status").getAsInt());
    }
}

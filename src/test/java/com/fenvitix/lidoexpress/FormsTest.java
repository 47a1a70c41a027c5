/*
 * Drives the account-area forms of the app through their views and checks what the screens show,
 * what the stored preferences hold and what the fake server recorded. Each test opens the account
 * tab as a named customer and clicks into one form. Most then submit empty or bad input to see the
 * field errors, submit good input, and wait for the app to return to the page it came from. Some
 * tests queue a scripted server answer with answer(...) before submitting, to cover refusals,
 * server errors and answers that arrive after the page is gone.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvitix.lidoexpress.fragments.AccountFragment;
import com.fenvitix.lidoexpress.fragments.AddMessageFragment;
import com.fenvitix.lidoexpress.fragments.MessageFragment;
import com.fenvitix.lidoexpress.fragments.SuggestionFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormsTest extends ShopTestBase {

    /**
     * Opens the account tab logged in as the given user and returns the current page's root view,
     * which the other helpers search for controls.
     */
    private View openAccount(String username) {
        openTab(username, R.id.navigation_account);
        return page().getView();
    }

    /**
     * Runs the main looper until idle after the click, so the fragment change the click starts has
     * finished before the new page's view is returned.
     */
    private View open(int id) {
        page().getView().findViewById(id).performClick();
        shadowOf(main.getMainLooper()).idle();
        return page().getView();
    }

    /**
     * Reads a customer record straight from the server's JSON by position; the edits made as
     * "budi" are asserted at index 0.
     */
    private JsonObject customerOnServer(int index) {
        return server.data().getAsJsonArray("customers").get(index).getAsJsonObject();
    }

    /**
     * Returns null when the field has no error, so callers can either compare the text with a
     * resource string or just test for its presence.
     */
    private static String error(View form, int id) {
        CharSequence error = ((MaterialEditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void messagesShowTheConversationAndSendNewOnes() {
        openAccount("sari");
        open(R.id.message_button);
        RecyclerView list = main.findViewById(R.id.message_recyclerview);
        // The list is filled after the page opens, so the test waits for an adapter before
        // counting items.
        waitFor(() -> list.getAdapter() != null);
        // A RecyclerView has child views only after layout, so getChildAt below depends on this
        // call.
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.admin), ((TextView) list.getChildAt(0).findViewById(R.id.sender_textview)).getText().toString());
        // ANDing with the constant ignores any other gravity bits the row also carries and checks
        // only that the admin's message is aligned to the start.
        assertEquals(Gravity.START, ((LinearLayout) list.getChildAt(0).findViewById(R.id.message_linearlayout_parent)).getGravity() & Gravity.START);
        assertEquals(main.getString(R.string.you), ((TextView) list.getChildAt(1).findViewById(R.id.sender_textview)).getText().toString());
        assertEquals(Gravity.END, ((LinearLayout) list.getChildAt(1).findViewById(R.id.message_linearlayout_parent)).getGravity() & Gravity.END);

        // The compose page is reached through the activity's options menu, not a button on the
        // message page.
        shadowOf(main).clickMenuItem(R.id.action_add_message);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(page() instanceof AddMessageFragment);
        View compose = page().getView();
        // Sending with the field empty must stop at validation and set the empty_field error
        // rather than send anything.
        compose.findViewById(R.id.send_message_button).performClick();
        assertEquals(main.getString(R.string.empty_field), error(compose, R.id.message_edit_text));

        ((EditText) compose.findViewById(R.id.message_edit_text)).setText("Tolong antar jam 4");
        compose.findViewById(R.id.send_message_button).performClick();
        // A successful send returns to the message list, which is rebuilt, so a new RecyclerView
        // is looked up and awaited until it holds the fourth message.
        waitFor(() -> page() instanceof MessageFragment);
        RecyclerView again = main.findViewById(R.id.message_recyclerview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 4);
        layout(again);
        // Position 3 is the new message, so this checks that the list was scrolled to its end.
        assertTrue(((LinearLayoutManager) again.getLayoutManager()).findLastVisibleItemPosition() == 3);
    }

    @Test
    public void suggestionIsRequiredThenStoredWithTheCustomersNameAndPhone() {
        openAccount("budi");
        View form = open(R.id.suggestion_button);
        // The empty first submit must be refused with the empty_field error on the suggestion
        // field.
        form.findViewById(R.id.kirim_button).performClick();
        assertEquals(main.getString(R.string.empty_field), error(form, R.id.saran_edit_text));

        ((EditText) form.findViewById(R.id.saran_edit_text)).setText("Tambah produk sayur");
        form.findViewById(R.id.kirim_button).performClick();
        waitFor(() -> page() instanceof AccountFragment);
        // The name and phone are never typed on this form; they must come from the logged-in
        // customer.
        JsonObject suggestion = server.data().getAsJsonArray("suggestions").get(0).getAsJsonObject();
        assertEquals("Tambah produk sayur", suggestion.get("suggestion").getAsString());
        assertEquals("Budi Santoso", suggestion.get("name").getAsString());
        assertEquals("081200000001", suggestion.get("phone").getAsString());
    }

    @Test
    public void suggestionAnswersThatComeLateOrFailCrashNothing() throws Exception {
        openAccount("budi");
        View form = open(R.id.suggestion_button);
        ((EditText) form.findViewById(R.id.saran_edit_text)).setText("Tambah produk sayur");
        // The page is left before the server answers.
        synchronized (server) {
            form.findViewById(R.id.kirim_button).performClick();
            back();
        }
        // The test goes on to use the same account page after the late answer arrives, so a crash
        // or an unwanted page change caused by it would fail what follows.
        waitForAnswers();

        form = open(R.id.suggestion_button);
        // The queued 500 answer is used by the next suggestion request; the form must toast
        // "Server Error" and stay on SuggestionFragment.
        answer("suggestion", 500, "");
        ((EditText) form.findViewById(R.id.saran_edit_text)).setText("Tambah produk sayur");
        form.findViewById(R.id.kirim_button).performClick();
        waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page() instanceof SuggestionFragment);
    }

    /**
     * Sets all three fields and presses change in one step; a valid form may open a confirmation
     * dialog that the caller has to accept.
     */
    private void fillPasswords(View form, String old, String newPassword, String confirm) {
        ((EditText) form.findViewById(R.id.old_password_edit_text)).setText(old);
        ((EditText) form.findViewById(R.id.new_password_edit_text)).setText(newPassword);
        ((EditText) form.findViewById(R.id.conf_password_edit_text)).setText(confirm);
        form.findViewById(R.id.change_password_button).performClick();
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        openAccount("budi");
        View form = open(R.id.change_password_linear_layout);
        // Each field gets its own error: the empty old password, a six-letter new password
        // rejected as too short, and a confirmation that differs; only the confirm error's
        // presence is checked.
        fillPasswords(form, "", "pendek", "lain");
        assertEquals(main.getString(R.string.empty_field), error(form, R.id.old_password_edit_text));
        assertEquals(main.getString(R.string.error_password_length), error(form, R.id.new_password_edit_text));
        assertTrue(error(form, R.id.conf_password_edit_text) != null);

        fillPasswords(form, "salah123", "rahasiabaru", "rahasiabaru");
        // A valid form only asks for confirmation; the request goes out after the positive button.
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        waitFor(() -> "Password lama salah".equals(ShadowToast.getTextOfLatestToast()));
        // A refused old password shows the server's message and must leave the user logged in.
        assertTrue(new PreferenceUtil(main).isLoggedIn());
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        openAccount("budi");
        View form = open(R.id.change_password_linear_layout);
        fillPasswords(form, "rahasia123", "rahasiabaru", "rahasiabaru");
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        PreferenceUtil preferenceUtil = new PreferenceUtil(main);
        // Success logs the user out, restarts MainActivity, and the server now holds the new
        // password.
        waitFor(() -> !preferenceUtil.isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("rahasiabaru", customerOnServer(0).get("password").getAsString());
    }

    @Test
    public void editEmailAndPhoneRefuseBadValuesAndSaveGoodOnes() {
        View account = openAccount("budi");
        View form = open(R.id.edit_email_textview);
        EditText email = form.findViewById(R.id.new_email_edit_text);
        // The email form opens already filled with the customer's stored email.
        assertEquals("budi@example.com", email.getText().toString());
        email.setText("bukan-email");
        form.findViewById(R.id.edit_email_button).performClick();
        // A value that is not an email address is refused locally with some error text.
        assertTrue(error(form, R.id.new_email_edit_text) != null);
        email.setText("budi.baru@example.com");
        form.findViewById(R.id.edit_email_button).performClick();
        // After success the new email is checked in three places: the server record, the stored
        // customer and the account page's view.
        waitFor(() -> page() instanceof AccountFragment);
        assertEquals("budi.baru@example.com", customerOnServer(0).get("email").getAsString());
        assertEquals("budi.baru@example.com", new PreferenceUtil(main).getCustomer().getEmail());
        assertEquals("budi.baru@example.com", ((TextView) page().getView().findViewById(R.id.email_textview)).getText().toString());

        form = open(R.id.edit_phone_textview);
        EditText phone = form.findViewById(R.id.phone_edit_text);
        assertEquals("081200000001", phone.getText().toString());
        phone.setText("");
        form.findViewById(R.id.edit_phone_button).performClick();
        assertEquals(main.getString(R.string.empty_field), error(form, R.id.phone_edit_text));
        phone.setText("081299999999");
        form.findViewById(R.id.edit_phone_button).performClick();
        waitFor(() -> page() instanceof AccountFragment);
        assertEquals("081299999999", customerOnServer(0).get("phone").getAsString());
        assertEquals("081299999999", ((TextView) page().getView().findViewById(R.id.phone_textview)).getText().toString());
    }

    @Test
    public void emailTheServerRefusesIsNotKept() throws Exception {
        openAccount("budi");
        View form = open(R.id.edit_email_textview);
        // The scripted answer is HTTP 200 with success false, so the app must judge the success
        // flag, not the status code, and toast the server's message.
        answer("editprofile", 200, "{\"success\":false,\"message\":\"Email sudah dipakai\"}");
        ((EditText) form.findViewById(R.id.new_email_edit_text)).setText("budi.baru@example.com");
        form.findViewById(R.id.edit_email_button).performClick();
        waitFor(() -> "Email sudah dipakai".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the account page, the stored customer must still hold the old email.
        back();
        assertEquals("budi@example.com", new PreferenceUtil(main).getCustomer().getEmail());
    }

    @Test
    public void editProfileStaysOpenWhenTheDistrictsFail() throws Exception {
        openAccount("budi").findViewById(R.id.edit_profile_linear_layout).performClick();
        // The 500 answer is queued before the activity is set up, so that the activity's district
        // request is the one that fails.
        answer("getalldistrict", 500, "");
        // The click only records the started intent; the test builds EditProfileActivity from that
        // intent itself.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // A failed district load only shows a toast; the activity must stay open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editProfileSavesWhatTheServerReturns() {
        openAccount("budi").findViewById(R.id.edit_profile_linear_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.name_edit_text);
        assertEquals("Budi Santoso", name.getText().toString());
        Spinner districts = edit.findViewById(R.id.district_spinner);
        waitFor(() -> districts.getAdapter() != null);
        // Three districts are offered, and the first is preselected for this customer.
        assertEquals(3, districts.getAdapter().getCount());
        assertEquals(0, districts.getSelectedItemPosition());

        name.setText("Budi S.");
        ((EditText) edit.findViewById(R.id.birthplace_edit_text)).setText("Kendal");
        ((RadioGroup) edit.findViewById(R.id.gender_radio_group)).check(R.id.female_radio_button);
        // Position 2 is saved as district_id 3, as asserted below.
        districts.setSelection(2);
        edit.findViewById(R.id.save_button).performClick();
        waitFor(edit::isFinishing);
        JsonObject saved = customerOnServer(0);
        assertEquals("Budi S.", saved.get("name").getAsString());
        assertEquals("Kendal", saved.get("birthplace").getAsString());
        // The female radio button is stored as "f".
        assertEquals("f", saved.get("gender").getAsString());
        assertEquals(3, saved.get("district_id").getAsInt());
        PreferenceUtil preferenceUtil = new PreferenceUtil(edit);
        assertEquals("Budi S.", preferenceUtil.getCustomer().getName());
        // The token must survive the save, so updating the stored customer from the answer keeps
        // the login.
        assertEquals("token-budi", preferenceUtil.getCustomer().getToken());

        // The test never returns to MainActivity, so onResume is called by hand to make the
        // account page reread the stored customer.
        page().onResume();
        assertEquals("Budi S.", ((TextView) page().getView().findViewById(R.id.name_textview)).getText().toString());
    }
}

/*
 * Walks the team and certificate screens reached from the My tab, against a backend seeded once
 * for the whole class. Each test signs in and opens a list whose last row is an add tile, then
 * either checks the rows and the detail screens they open, or fills in the add form and submits
 * it. The two tests that save data sign in as accounts no other test in this class uses, so the
 * counts asserted elsewhere here do not depend on test order. The validation tests submit
 * repeatedly and read the single toast each submit shows.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.fromMyTab;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.item;
import static com.selviro.electricalwiring.AppTests.listed;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.pickPhoto;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.row;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.AddCertificateActivity;
import com.selviro.electricalwiring.activity.AddTeamActivity;
import com.selviro.electricalwiring.activity.CertificateDetailActivity;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.activity.MyCertificateActivity;
import com.selviro.electricalwiring.activity.MyTeamActivity;
import com.selviro.electricalwiring.activity.TeamDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: my teams, adding a team, my certificates and adding a certificate. */
@RunWith(RobolectricTestRunner.class)
public class TeamCertificateJobsTest {

    @BeforeClass
    public static void seeded() {
        // Seeding happens once per class, so anything one test saves is still there for the tests
        // that run after it.
        AppTests.freshBackend();
    }

    @Test
    public void myTeamListsTheTeamsWithAnAddTileAndOpensADetail() {
        signIn("13900000001");
        MyTeamActivity teams = fromMyTab(R.id.my_team_ll, MyTeamActivity.class).get();
        ListView list = listed(teams, R.id.my_team_listview);
        // One seeded team plus the add tile at the end of the list.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("华东电力第一施工队 25 登记时间:2024-03-01", row(list, 0));
        View add = list.getAdapter().getView(1, null, list);
        // The add tile hides the details block and shows only its add button.
        assertEquals(View.GONE, add.findViewById(R.id.item_certificate_ll).getVisibility());
        add.findViewById(R.id.item_certificate_add).performClick();
        next(teams, AddTeamActivity.class);
        // Passing the add tile's view as convertView for position 0 checks that a recycled tile is
        // switched back to showing details.
        assertShowsDetails(list.getAdapter().getView(0, add, list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_ll).performClick();
        TeamDetailActivity detail = next(teams, TeamDetailActivity.class);
        // The detail screen shows each field of the seeded team.
        assertEquals("华东电力第一施工队", text(detail, R.id.team_detail_name));
        assertEquals("输变电工程", text(detail, R.id.team_detail_project));
        assertEquals("周建国", text(detail, R.id.team_detail_teamHeader));
        assertEquals("25", text(detail, R.id.team_detail_person));
        assertEquals("13900000011", text(detail, R.id.team_detail_phone));
        assertEquals("长期从事10kV及以下配电工程施工。", text(detail, R.id.team_detail_explain));
    }

    @Test
    public void addingATeamWithLogoAndPhotoListsItAndItsDetailShowsThePictures() {
        signIn("13800000006");
        ActivityController<MyTeamActivity> teams = fromMyTab(R.id.my_team_ll, MyTeamActivity.class);
        ListView list = listed(teams.get(), R.id.my_team_listview);
        // This account has no teams yet, so the only row is the add tile.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_add).performClick();
        AddTeamActivity add = next(teams.get(), AddTeamActivity.class);
        type(add, R.id.add_team_name, "刘洋电工班");
        type(add, R.id.add_team_type_edit, "室内配线");
        type(add, R.id.add_team_header, "刘洋");
        type(add, R.id.add_team_person_num, "6");
        type(add, R.id.add_team_header_phone, "13800000006");
        type(add, R.id.add_team_explain, "承接住宅与商铺的室内配线。");
        pickPhoto(add, add.findViewById(R.id.add_team_add_logo), false);
        pickPhoto(add, add.findViewById(R.id.add_team_explain_img), true);
        // Each picker holds exactly the one picture picked into it.
        assertEquals(1, add.<RecyclerView>findViewById(R.id.add_team_logo_recycler).getAdapter().getItemCount());
        assertEquals(1, add.<RecyclerView>findViewById(R.id.add_team_explain_recycler).getAdapter().getItemCount());
        add.findViewById(R.id.add_team_submit_ll).performClick();
        // The save completes only after idling, so the test waits for the add screen to finish.
        idleUntil("team saved", add::isFinishing);

        Object before = list.getAdapter();
        comeBack(teams);
        list = listed(teams.get(), R.id.my_team_listview, before);
        // The new team now sits ahead of the add tile, making two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Only the prefix is compared because the registration date is set when the team is saved.
        assertTrue(row(list, 0).startsWith("刘洋电工班 6 登记时间:"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_ll).performClick();
        TeamDetailActivity detail = next(teams.get(), TeamDetailActivity.class);
        assertEquals("室内配线", text(detail, R.id.team_detail_project));
        String logo = detail.getIntent().getStringExtra("logo");
        // Both pictures were uploaded: the logo is an https address and differs from the
        // explanation picture's address.
        assertTrue(logo, logo.startsWith("https://") && !logo.equals(detail.getIntent().getStringExtra("explainPath")));
        item(detail.findViewById(R.id.team_detail_logo_recycler), 0).performClick();
        Intent pager = started(detail, ImageViewViewPagerActivity.class);
        // Tapping the logo opens the image pager with the logo address as its first image.
        assertEquals(logo, pager.getStringArrayListExtra("imgPath").get(0));
        item(detail.findViewById(R.id.team_detail_explain_recycler), 0).performClick();
        // The explanation picture opens the pager as well.
        next(detail, ImageViewViewPagerActivity.class);
    }

    @Test
    public void addTeamChecksEachFieldInTurnAndALongPressRemovesAPicture() {
        signIn("13800000003");
        MyTeamActivity teams = fromMyTab(R.id.my_team_ll, MyTeamActivity.class).get();
        ListView list = listed(teams, R.id.my_team_listview);
        // The add tile is the last row, whatever the account already has.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.item_certificate_add).performClick();
        AddTeamActivity add = next(teams, AddTeamActivity.class);
        // name and type answer with an empty toast, as the code has it
        String[][] steps = {{"", ""}, {"班组", ""}, {"照明", "请填写队伍负责人"}, {"王芳", "请填写队伍人数"}, {"3", "请填写负责人手机号"},
                {"12345", "请填写正确的手机号"}, {"13800000003", "请填写队伍说明"}};
        // ids[i] is the field that receives steps[i][0] before submit i, and 0 means submit with
        // nothing typed. The last step retypes the phone field, replacing 12345 with a valid
        // number, which moves the complaint on to the team explanation.
        int[] ids = {0, R.id.add_team_name, R.id.add_team_type_edit, R.id.add_team_header, R.id.add_team_person_num,
                R.id.add_team_header_phone, R.id.add_team_header_phone};
        for (int i = 0; i < steps.length; i++) {
            if (ids[i] != 0) {
                type(add, ids[i], steps[i][0]);
            }
            // Resetting before each submit makes the count and the latest text belong to this
            // click alone.
            ShadowToast.reset();
            add.findViewById(R.id.add_team_submit_ll).performClick();
            assertEquals(1, ShadowToast.shownToastCount());
            // The typed value is the failure message, so a broken step names itself.
            assertEquals(steps[i][0], steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        // The explanation was never filled, so the form never got past validation.
        assertFalse(add.isFinishing());
        pickPhoto(add, add.findViewById(R.id.add_team_add_logo), true);
        RecyclerView logos = add.findViewById(R.id.add_team_logo_recycler);
        assertEquals(1, logos.getAdapter().getItemCount());
        // A long press asks for confirmation, and the positive button removes the picture.
        item(logos, 0).performLongClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, logos.getAdapter().getItemCount());
    }

    @Test
    public void myCertificatesListsQualificationsAndCertificatesForACompany() {
        signIn("13900000001");
        MyCertificateActivity mine = fromMyTab(R.id.my_qualification_ll, MyCertificateActivity.class).get();
        // This company account gets the qualification section, which the personal account below
        // does not.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_certificate_qualification_ll).getVisibility());
        ListView qualifications = listed(mine, R.id.my_certificate_qualification_list);
        ListView certificates = listed(mine, R.id.my_certificate_list);
        assertEquals("承装（修、试）电力设施许可证 所有人:华东电力安装有限公司 证书编号:4-1-00123-2020 取得时间:2024-02-25 10:00:00",
                row(qualifications, 0));
        assertEquals("安全生产许可证 所有人:华东电力安装有限公司 证书编号:(沪)JZ安许证字[2021]000456 取得时间:2021-03-15",
                row(certificates, 0));
        // The one seeded certificate plus the add tile.
        assertEquals(2, certificates.getAdapter().getCount());
        certificates.getAdapter().getView(0, null, certificates).findViewById(R.id.item_certificate_ll).performClick();
        // Tapping a certificate row's details block opens its detail screen.
        CertificateDetailActivity detail = next(mine, CertificateDetailActivity.class);
        assertEquals("安全生产许可证", text(detail, R.id.certificate_detail_name));
        // The validity line joins the start and end dates of the seeded certificate.
        assertEquals("有效期:2021-03-15 至 2027-03-14", text(detail, R.id.certificate_detail_time));
        // The view of position 1 is reused for position 0 in each list to check that rebinding
        // restores the details.
        assertShowsDetails(certificates.getAdapter().getView(0, certificates.getAdapter().getView(1, null, certificates), certificates));
        assertShowsDetails(qualifications.getAdapter().getView(0, qualifications.getAdapter().getView(1, null, qualifications), qualifications));
        // Position 1 of the qualification list is its add tile, so the company has one seeded
        // qualification.
        qualifications.getAdapter().getView(1, null, qualifications).findViewById(R.id.item_certificate_add).performClick();
        AddCertificateActivity add = next(mine, AddCertificateActivity.class);
        // a company is offered type 1 (selected) and type 2; their labels are hidden strings
        assertEquals(2, add.<RecyclerView>findViewById(R.id.add_certificate_type_recycler).getAdapter().getItemCount());
    }

    @Test
    public void addingACertificateListsItForThePerson() {
        signIn("13800000004");
        ActivityController<MyCertificateActivity> mine = fromMyTab(R.id.my_qualification_ll, MyCertificateActivity.class);
        // A personal account has no qualification section.
        assertEquals(View.GONE, mine.get().findViewById(R.id.my_certificate_qualification_ll).getVisibility());
        ListView list = listed(mine.get(), R.id.my_certificate_list);
        // No certificates yet, only the add tile.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_add).performClick();
        AddCertificateActivity add = next(mine.get(), AddCertificateActivity.class);
        RecyclerView types = add.findViewById(R.id.add_certificate_type_recycler);
        // A person is offered a single certificate type, selected here by tapping it.
        assertEquals(1, types.getAdapter().getItemCount());
        item(types, 0).performClick();
        type(add, R.id.add_certificate_name, "低压电工作业证");
        type(add, R.id.add_certificate_num, "T110101199001011234");
        type(add, R.id.add_certificate_owner, "赵磊");
        pickPhoto(add, add.findViewById(R.id.add_certificate_add_img), false);
        RecyclerView photos = add.findViewById(R.id.add_certificate_photo_recycler);
        // The first picture is removed by long press and confirm, then another is picked, so the
        // saved certificate carries the second.
        item(photos, 0).performLongClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, photos.getAdapter().getItemCount());
        pickPhoto(add, add.findViewById(R.id.add_certificate_add_img), true);
        assertEquals(1, photos.getAdapter().getItemCount());
        // the date fields' picker takes its colours from Color.parseColor(""), which throws: no picker opens
        for (int id : new int[]{R.id.add_certificate_start_time, R.id.add_certificate_end_time}) {
            try {
                add.findViewById(id).performClick();
                fail("the picker opened");
            } catch (StringIndexOutOfBoundsException expected) {
                // The click throws before any date is written, leaving the field empty.
                assertEquals("", text(add, id));
            }
        }
        // so the dates are written as the picker's callback would write them
        ((TextView) add.findViewById(R.id.add_certificate_start_time)).setText("2022-05-10");
        ((TextView) add.findViewById(R.id.add_certificate_end_time)).setText("2028-05-09");
        add.findViewById(R.id.add_certificate_submit_ll).performClick();
        // The save completes only after idling; the add screen finishing marks it done.
        idleUntil("certificate saved", add::isFinishing);

        Object before = list.getAdapter();
        comeBack(mine);
        list = listed(mine.get(), R.id.my_certificate_list, before);
        // The new certificate is listed first, ahead of the add tile.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("低压电工作业证 所有人:赵磊 证书编号:T110101199001011234 取得时间:2022-05-10", row(list, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_ll).performClick();
        CertificateDetailActivity detail = next(mine.get(), CertificateDetailActivity.class);
        // The validity line pairs the two dates written above.
        assertEquals("有效期:2022-05-10 至 2028-05-09", text(detail, R.id.certificate_detail_time));
        detail.findViewById(R.id.certificate_detail_photo).performClick();
        Intent pager = started(detail, ImageViewViewPagerActivity.class);
        // The certificate photo was uploaded, so the pager receives an https address.
        assertTrue(pager.getStringArrayListExtra("imgPath").get(0).startsWith("https://"));
    }

    @Test
    public void addCertificateChecksEachFieldInTurn() {
        signIn("13800000005");
        MyCertificateActivity mine = fromMyTab(R.id.my_qualification_ll, MyCertificateActivity.class).get();
        ListView list = listed(mine, R.id.my_certificate_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_certificate_add).performClick();
        AddCertificateActivity add = next(mine, AddCertificateActivity.class);
        // Checks run in a fixed order: name and number answer with an empty toast, then the photo,
        // the start date, the end date and the owner last.
        submitExpecting(add, "");
        type(add, R.id.add_certificate_name, "高压电工作业证");
        // With the name filled the number is still missing, so the toast is still empty.
        submitExpecting(add, "");
        type(add, R.id.add_certificate_num, "T1");
        // Name and number are filled, so the photo is asked for next.
        submitExpecting(add, "请上传证书照片");
        pickPhoto(add, add.findViewById(R.id.add_certificate_add_img), false);
        // With a photo picked, the start date is the next field checked.
        submitExpecting(add, "请选择有效起始日期");
        ((TextView) add.findViewById(R.id.add_certificate_start_time)).setText("2022-01-01");
        submitExpecting(add, "请选择有效终止日期");
        ((TextView) add.findViewById(R.id.add_certificate_end_time)).setText("2028-01-01");
        submitExpecting(add, "请填写证书所有人");
        // The owner is never filled, so the add screen stays open.
        assertFalse(add.isFinishing());
    }

    /** A row bound to a team or certificate (here in the add tile's view, as the list reuses it) shows its details, not the add button. */
    private static void assertShowsDetails(View row) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_certificate_ll).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_certificate_add).getVisibility());
    }

    private static void submitExpecting(AddCertificateActivity add, String toast) {
        // Clearing first means exactly one toast must come from this submit.
        ShadowToast.reset();
        add.findViewById(R.id.add_certificate_submit_ll).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}

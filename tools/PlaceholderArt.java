// Single-file Java program (run with `java tools/PlaceholderArt.java src/main/res`, no compile step; headless AWT):
// writes the placeholder art of the app's icons that have no art of their own (they were one grey circle, the back
// arrows one grey triangle), from a font the machine has (DejaVu Sans Condensed Bold). Each icon is one solid
// shape in a colour of its own: a circle, or, for an icon that is a button's only content (ICONS entries with
// "=Word"), a rounded square with the button's word cut out of it, so the word stays readable under any tint.
// - an icon is a PNG in drawable-xxhdpi/ (24 dp = 72 px), and the XML placeholder drawable/<name>.xml goes;
// - an icon that the code loads as a vector (ImageVector.vectorResource, VectorDrawableCompat; entries marked "*")
//   stays drawable/<name>.xml: a vector of the same shape, the word's letters as the font's outlines.
import java.awt.*;
import java.awt.font.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class PlaceholderArt {
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf";
    static final int PX = 72;          // 24 dp at xxhdpi
    static final double DP = 24;       // the vector's viewport

    // name, "*" = loaded as a vector, "=Word" = the word of the button it is the only content of ("_" = space)
    static final String[] ICONS = {
        "ic_account_organization", "ic_account_person", "ic_action_fab=Action", "ic_action_fab_secondary",
        "ic_action_fab_tertiary", "*ic_activity", "ic_activity_default", "ic_activity_none",
        "*ic_activity_planned", "ic_activity_row_icon", "*ic_add=Add", "*ic_add_activity_icon",
        "*ic_add_audio_note_icon", "*ic_add_file_icon", "*ic_add_note_icon", "*ic_add_photo_icon", "ic_address",
        "*ic_addressbook", "ic_alternate_icon", "*ic_archive=Archive", "ic_archived", "*ic_arrow_back=Back",
        "*ic_arrow_left=Back", "*ic_back=Back", "*ic_back_arrow=Back", "*ic_back_icon=Back", "*ic_bell",
        "*ic_brush", "*ic_bubble", "*ic_bulb=Focus", "*ic_calendar=Activities", "*ic_call=Call",
        "*ic_camera=Camera", "*ic_car", "ic_card_header_icon", "*ic_cart", "*ic_clear=Clear", "*ic_clip",
        "*ic_close=Close", "ic_close_icon=Close", "ic_coming_soon", "ic_create_new=New", "*ic_deadline",
        "*ic_deal", "ic_deal_action_fab_first", "ic_deal_action_fab_second", "ic_deal_action_fab_third",
        "*ic_deal_header_edit=Edit", "ic_deal_icon", "ic_deal_stage_selector_icon",
        "ic_deal_stage_selector_secondary_icon", "ic_deal_title", "ic_default_icon", "*ic_delete=Delete",
        "*ic_delete_icon=Delete", "ic_description", "ic_discard_image=Discard", "ic_dismiss=Close", "*ic_document",
        "ic_duplicate", "ic_edit_disabled=Edit", "*ic_email=Email", "ic_email_icon", "ic_empty_field_icon",
        "ic_empty_list", "ic_empty_pipelines_icon", "ic_empty_state", "*ic_empty_state_icon", "ic_empty_task_list",
        "ic_expected_close_date", "ic_fab_first=Add", "ic_fab_icon=New", "ic_fab_second=Call",
        "ic_fab_secondary_icon", "ic_fab_third=Message", "*ic_filter=Filter", "ic_first_tab_icon=Deals",
        "ic_folder", "*ic_general_filter=Filter", "ic_guest_placeholder", "*ic_icon", "ic_icon_activity",
        "ic_icon_currency", "ic_icon_deal", "ic_inbox", "*ic_info", "ic_insights_icon", "ic_job", "ic_job_title",
        "*ic_key", "ic_label", "*ic_lead", "ic_lead_icon", "ic_lead_list_icon", "*ic_lead_unseen",
        "*ic_leads_active", "*ic_leads_archived", "ic_leads_icon", "*ic_linegraph", "*ic_link=Link",
        "*ic_location", "*ic_loop", "*ic_lunch", "ic_map_overlay_action_icon", "ic_map_overlay_icon",
        "ic_mark_unread=Unread", "ic_material_back=Back", "*ic_meeting", "ic_mention_icon", "ic_mentions_outline",
        "*ic_message=Message", "ic_message_icon", "*ic_messenger_filled", "*ic_more=More", "*ic_nav_back=Back",
        "ic_navigation", "ic_navigation_icon=Back", "*ic_navigation_search=Search", "ic_nearby_icon",
        "*ic_note_list_icon", "ic_note_navigation_icon=Back", "ic_offline", "ic_offline_leading_icon",
        "ic_offline_trailing_icon", "ic_open_deals_limit_illustration", "ic_open_duplicates",
        "*ic_option_menu=Menu", "ic_organization", "ic_organization_icon", "ic_os_not_supported_dark",
        "ic_os_not_supported_light", "ic_overflow=More", "ic_own_message_icon", "*ic_padlock",
        "ic_people=Contacts", "ic_permission_icon", "*ic_person", "ic_person_icon", "*ic_phone=Call",
        "*ic_phone_outline=Call", "*ic_picture", "ic_pipeline_icon=Pipeline", "ic_plan_icon", "ic_plan_phase_icon",
        "*ic_plane", "*ic_presentation", "ic_preview_icon", "*ic_pricetag", "ic_priority_field",
        "ic_priority_high", "ic_priority_low", "ic_priority_medium", "ic_probability", "ic_project",
        "ic_project_list_icon", "ic_project_toolbar", "ic_refresh=Refresh", "ic_reply=Reply",
        "ic_reply_all=Reply_all", "ic_sales_alternate_icon", "ic_sales_icon", "ic_save_image=Save", "ic_scanner",
        "*ic_scissors", "*ic_search=Search", "ic_search_filters=Filter", "ic_second_tab_icon=People", "ic_sent",
        "*ic_shuffle", "*ic_signpost", "*ic_smartphone", "*ic_snackbar_icon", "*ic_sort=Sort",
        "*ic_sort_active=Sort", "*ic_sound", "ic_stage", "*ic_subject", "*ic_suitcase", "ic_sync_icon", "*ic_task",
        "ic_task_icon", "ic_text_color", "ic_third_tab_icon=Orgs", "ic_thumb_down=Dislike", "ic_thumb_up=Like",
        "*ic_tint_empty_state_icon", "*ic_tint_empty_state_icon_night", "ic_title", "*ic_tool",
        "*ic_toolbar_action=More", "*ic_toolbar_action_icon=Refresh", "ic_toolbar_icon=Back",
        "ic_toolbar_leading_icon", "*ic_toolbar_navigation_icon=Filter", "ic_toolbar_trailing_icon",
        "*ic_trailing", "ic_trailing_icon=Clear", "*ic_trash=Delete", "*ic_truck", "*ic_unarchive=Unarchive",
        "*ic_unlink_deal=Unlink", "*ic_unlink_lead=Unlink", "ic_unverified", "ic_usage_at_total",
        "ic_usage_below_total", "ic_user_info", "ic_visible_to_level1_icon", "ic_visible_to_level3_icon",
        "ic_visible_to_level5_icon", "ic_visible_to_level7_icon", "ic_website", "*ic_whatsapp=WhatsApp",
        "*ic_wifi", "*ic_world"
    };

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path res = Path.of(args.length > 0 ? args[0] : "src/main/res");
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
        Path png = Files.createDirectories(res.resolve("drawable-xxhdpi")), xml = res.resolve("drawable");
        for (int i = 0; i < ICONS.length; i++) {
            String e = ICONS[i];
            boolean vector = e.startsWith("*");
            String[] nameWord = e.replace("*", "").split("=", 2);
            String name = nameWord[0];
            String word = nameWord.length > 1 ? nameWord[1].replace('_', ' ') : null;
            // the colours spread round the hue circle, alternating in saturation and brightness
            Color color = Color.getHSBColor((float) ((i * 0.618034) % 1), i % 2 == 0 ? 0.55f : 0.75f, 0.5f + 0.1f * (i % 3));
            Shape shape = word == null ? new Ellipse2D.Double(2, 2, 20, 20) : new RoundRectangle2D.Double(0, 0, DP, DP, 8, 8);
            Shape letters = word == null ? null : letters(font, word);
            if (vector) {
                Files.writeString(xml.resolve(name + ".xml"), vector(shape, letters, color));
                Files.deleteIfExists(png.resolve(name + ".png"));
            } else {
                ImageIO.write(bitmap(shape, letters, color), "png", png.resolve(name + ".png").toFile());
                Files.deleteIfExists(xml.resolve(name + ".xml"));
            }
        }
        System.out.println(ICONS.length + " placeholder icons written under " + res);
    }

    /**
     * The word's outlines in the 24 x 24 viewport, as large as fits: one line, or two where that fits larger (a word of
     * more than six letters split at a space, a capital letter or its middle).
     */
    static Shape letters(Font font, String word) {
        List<List<String>> layouts = new ArrayList<>();
        layouts.add(List.of(word));
        if (word.contains(" ")) layouts.add(List.of(word.split(" ", 2)));
        else if (word.length() > 6) {
            int cut = (word.length() + 1) / 2;
            for (int i = 1; i < word.length(); i++) if (Character.isUpperCase(word.charAt(i))) cut = i;
            layouts.add(List.of(word.substring(0, cut), word.substring(cut)));
        }
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font big = font.deriveFont(100f);
        double box = DP - 4, gap = 1.5, best = 0;
        // lines are stacked by the font's cap height, so descenders may reach into the gap
        double capHeight = big.createGlyphVector(frc, "H").getOutline().getBounds2D().getHeight();
        Shape result = null;
        for (List<String> lines : layouts) {
            List<Shape> outlines = new ArrayList<>();
            double width = 0;
            for (String line : lines) {
                Shape s = big.createGlyphVector(frc, line).getOutline();
                outlines.add(s);
                width = Math.max(width, s.getBounds2D().getWidth());
            }
            double scale = Math.min(box / width, (box - gap * (lines.size() - 1)) / (capHeight * lines.size()));
            if (scale <= best) continue;
            best = scale;
            Path2D.Double all = new Path2D.Double();
            double total = capHeight * scale * lines.size() + gap * (lines.size() - 1);
            double baseline = (DP - total) / 2 + capHeight * scale;
            for (Shape s : outlines) {
                Rectangle2D b = s.getBounds2D();
                AffineTransform t = new AffineTransform();
                t.translate((DP - b.getWidth() * scale) / 2 - b.getX() * scale, baseline);
                t.scale(scale, scale);
                all.append(t.createTransformedShape(s), false);
                baseline += capHeight * scale + gap;
            }
            result = all;
        }
        return result;
    }

    static BufferedImage bitmap(Shape shape, Shape letters, Color color) {
        BufferedImage image = new BufferedImage(PX, PX, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(PX / DP, PX / DP);
        g.setColor(color);
        g.fill(shape);
        if (letters != null) {
            g.setComposite(AlphaComposite.Clear);
            g.fill(letters);
        }
        g.dispose();
        return image;
    }

    static String vector(Shape shape, Shape letters, Color color) {
        StringBuilder d = new StringBuilder();
        path(shape, d);
        if (letters != null) path(letters, d);
        return "<vector xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    android:width=\"24dp\" android:height=\"24dp\" android:viewportWidth=\"24\" android:viewportHeight=\"24\">\n"
            + String.format("    <path android:fillColor=\"#FF%06X\"%s\n", color.getRGB() & 0xFFFFFF,
                letters == null ? "" : " android:fillType=\"evenOdd\"")
            + "        android:pathData=\"" + d.toString().trim() + "\" />\n</vector>\n";
    }

    /** Appends the shape as SVG path data (the letters cut out of the shape under the even-odd rule). */
    static void path(Shape shape, StringBuilder d) {
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO -> d.append('M').append(n(c, 2));
                case PathIterator.SEG_LINETO -> d.append('L').append(n(c, 2));
                case PathIterator.SEG_QUADTO -> d.append('Q').append(n(c, 4));
                case PathIterator.SEG_CUBICTO -> d.append('C').append(n(c, 6));
                case PathIterator.SEG_CLOSE -> d.append('Z');
            }
        }
    }

    static String n(double[] c, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String v = String.format(Locale.ROOT, "%.2f", c[i]).replaceAll("\\.?0+$", "");
            s.append(i > 0 ? (i % 2 == 1 ? "," : " ") : "").append(v.equals("-0") ? "0" : v);
        }
        return s.toString();
    }
}

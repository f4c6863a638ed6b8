/*
 * Answers requests to four price endpoints from one JSON catalogue held in memory. handles tells
 * whether a path belongs here, and answer, synchronized on the instance, routes the path and query
 * map to search, details, prices or discountCard. Each of these reads the catalogue without
 * changing it and wraps a Gson tree in a Reply, whose body is serialized when the Reply is built.
 * The details and prices builders walk the same nesting of drugs, forms, strengths and packages.
 * prices also ranks pharmacies by great-circle distance and by computed price.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The partner price API behind the stand-in server (StandInServer): drug name search, drug
 * details (forms, strengths, packages, quantities), prices at pharmacies near a ZIP code or a
 * position, and the discount card, all computed from the catalogue in stand-in-data.json. A
 * price is the package's unit price times the quantity times the pharmacy's price factor.
 * Part of the stand-in in stubs/server.
 */
final class PriceApi {

    /** A reply: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = StandInServer.GSON.toJson(body);
        }
    }

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final JsonObject catalogue;

    PriceApi(JsonObject catalogue) {
        this.catalogue = catalogue == null ? new JsonObject() : catalogue;
    }

    static boolean handles(String path) {
        return path.equals("v2/drug/search") || path.equals("drugs") || path.equals("v2/priceListItems")
                || path.equals("discountcard");
    }

    synchronized Reply answer(String path, Map<String, String> query) {
        switch (path) {
            case "v2/drug/search":
                return search(query.get("query"));
            case "drugs":
                return details(query.get("drugName"));
            case "v2/priceListItems":
                return prices(query);
            default:
                return discountCard(query.get("sponsorCode"), query.get("providerId"));
        }
    }

    /** Names containing the query (at least two letters), those starting with it first. */
    private Reply search(String text) {
        JsonArray results = new JsonArray();
        if (text != null && text.trim().length() >= 2) {
            String wanted = text.trim().toLowerCase(Locale.US);
            List<String> names = new ArrayList<>();
            for (JsonElement drug : catalogue.getAsJsonArray("drugs")) {
                String name = Backend.str(drug.getAsJsonObject(), "name");
                if (name.toLowerCase(Locale.US).contains(wanted))
                    names.add(name);
            }
            names.sort(Comparator.comparing((String name) -> !name.toLowerCase(Locale.US).startsWith(wanted))
                    .thenComparing(String::compareToIgnoreCase));
            for (String name : names) {
                JsonObject result = new JsonObject();
                result.addProperty("drugName", name);
                results.add(result);
            }
        }
        JsonObject body = new JsonObject();
        body.add("results", results);
        return new Reply(200, body);
    }

    /**
     * The named drug (any case) as the details list, followed by its brand where the catalogue
     * holds one; an unknown name gives an empty list.
     */
    private Reply details(String name) {
        JsonArray list = new JsonArray();
        JsonObject drug = drugNamed(name);
        if (drug != null) {
            list.add(detailsOf(drug));
            JsonObject brand = drugNamed(Backend.str(drug, "alternativeDrug"));
            if (brand != null && "Brand name".equals(Backend.str(brand, "drugType")))
                list.add(detailsOf(brand));
        }
        return new Reply(200, list);
    }

    private JsonObject detailsOf(JsonObject drug) {
        JsonObject details = new JsonObject();
        details.add("AlternativeDrug", drug.has("alternativeDrug") ? drug.get("alternativeDrug") : JsonNull.INSTANCE);
        details.addProperty("DrugId", drug.get("drugId").getAsInt());
        details.addProperty("DrugType", Backend.str(drug, "drugType"));
        details.addProperty("Name", Backend.str(drug, "name"));
        details.addProperty("UrlSlug", Backend.str(drug, "urlSlug"));
        JsonArray forms = new JsonArray();
        for (JsonElement formElement : drug.getAsJsonArray("forms")) {
            JsonObject form = formElement.getAsJsonObject();
            JsonObject formOut = new JsonObject();
            formOut.addProperty("DefaultForm", Backend.bool(form, "default"));
            formOut.addProperty("DrugFormId", form.get("drugFormId").getAsInt());
            formOut.addProperty("Form", Backend.str(form, "form"));
            formOut.addProperty("FriendlyFormName", Backend.str(form, "friendlyFormName"));
            JsonArray strengths = new JsonArray();
            for (JsonElement strengthElement : form.getAsJsonArray("strengths")) {
                JsonObject strength = strengthElement.getAsJsonObject();
                JsonObject strengthOut = new JsonObject();
                strengthOut.addProperty("Default", Backend.bool(strength, "default"));
                strengthOut.addProperty("Strength", Backend.str(strength, "strength"));
                strengthOut.addProperty("StrengthSortValue", strength.get("sortValue").getAsInt());
                strengthOut.addProperty("Unit", Backend.str(strength, "unit"));
                strengthOut.addProperty("UnitId", strength.get("unitId").getAsInt());
                JsonArray packages = new JsonArray();
                for (JsonElement packageElement : strength.getAsJsonArray("packages"))
                    packages.add(packageOut(drug, form, strength, packageElement.getAsJsonObject()));
                strengthOut.add("PackageDescriptions", packages);
                strengths.add(strengthOut);
            }
            formOut.add("Strengths", strengths);
            forms.add(formOut);
        }
        details.add("Forms", forms);
        return details;
    }

    private static JsonObject packageOut(JsonObject drug, JsonObject form, JsonObject strength, JsonObject pack) {
        String description = Backend.str(strength, "strength") + " " + Backend.str(strength, "unit") + " "
                + Backend.str(form, "friendlyFormName");
        JsonObject out = new JsonObject();
        out.addProperty("Default", Backend.bool(pack, "default"));
        out.addProperty("FriendlyPackageName", Backend.str(pack, "friendlyPackageName"));
        out.addProperty("FriendlyString", Backend.str(drug, "name") + " " + description + ", " + Backend.str(pack, "friendlyPackageName"));
        out.addProperty("Gpi", Backend.str(pack, "gpi"));
        out.addProperty("Multiplier", pack.get("multiplier").getAsInt());
        out.addProperty("NDC", Backend.str(pack, "ndc"));
        out.addProperty("PDA", Backend.str(pack, "pda"));
        out.addProperty("PackageSize", pack.get("packageSize").getAsInt());
        out.addProperty("ShortFriendlyString", description);
        out.addProperty("Value", Backend.str(pack, "ndc"));
        JsonArray quantities = new JsonArray();
        boolean first = true;
        for (JsonElement amount : pack.getAsJsonArray("quantities")) {
            int quantity = amount.getAsInt();
            JsonObject quantityOut = new JsonObject();
            quantityOut.addProperty("DefaultQuantity", first);
            quantityOut.addProperty("Label", quantity + " " + Backend.str(form, "friendlyFormName") + (quantity == 1 ? "" : "s"));
            quantityOut.addProperty("Multiplier", pack.get("multiplier").getAsInt());
            quantityOut.addProperty("PackageSize", Backend.str(pack, "packageSize"));
            quantityOut.addProperty("Quantity", String.valueOf(quantity));
            quantityOut.addProperty("QuantitySubValue", quantity);
            quantities.add(quantityOut);
            first = false;
        }
        out.add("Quantities", quantities);
        return out;
    }

    /**
     * Prices for the package (by PDA, else NDC) and quantity at each pharmacy with a location
     * within the distance (miles, default 20) of the ZIP code or the latitude/longitude, cheapest
     * first. An unknown package or place gives an empty list.
     */
    private Reply prices(Map<String, String> query) {
        JsonObject pack = findPackage(query.get("pda"), query.get("ndc"));
        double quantity = parse(query.get("quantity"), 0);
        double[] origin = origin(query);
        double distance = parse(query.get("distance"), 20);
        JsonArray items = new JsonArray();
        if (pack != null && quantity > 0 && origin != null) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement providerElement : catalogue.getAsJsonArray("providers")) {
                JsonObject provider = providerElement.getAsJsonObject();
                List<JsonObject> near = new ArrayList<>();
                for (JsonElement locationElement : provider.getAsJsonArray("locations")) {
                    JsonObject location = locationElement.getAsJsonObject();
                    double miles = miles(origin[0], origin[1], location.get("lat").getAsDouble(), location.get("lon").getAsDouble());
                    if (miles <= distance)
                        near.add(locationOut(provider, location, miles));
                }
                if (near.isEmpty())
                    continue;
                near.sort(Comparator.comparingDouble(location -> location.get("distance").getAsDouble()));
                double price = Math.round(pack.get("unitPrice").getAsDouble() * quantity
                        * provider.get("priceFactor").getAsDouble() * 100) / 100.0;
                JsonObject item = new JsonObject();
                String providerId = Backend.str(provider, "providerId");
                JsonObject cta = new JsonObject();
                cta.addProperty("href", "/discountcard?providerId=" + providerId);
                cta.addProperty("label", "Get coupon");
                item.add("cta", cta);
                item.addProperty("id", providerId + "-" + Backend.str(pack, "ndc") + "-" + (long) quantity);
                item.addProperty("minimumDistance", near.get(0).get("distance").getAsDouble());
                item.addProperty("name", Backend.str(provider, "name"));
                JsonArray locations = new JsonArray();
                near.forEach(locations::add);
                item.add("pharmacyLocations", locations);
                // The app marks only its own "see more" row as a priority row.
                item.addProperty("priority", false);
                item.addProperty("preferred", Backend.bool(provider, "preferred"));
                JsonObject priceOut = new JsonObject();
                priceOut.addProperty("discounted", price);
                item.add("price", priceOut);
                item.addProperty("providerId", providerId);
                item.addProperty("type", "COUPON");
                found.add(item);
            }
            found.sort(Comparator.comparingDouble(item -> item.getAsJsonObject("price").get("discounted").getAsDouble()));
            found.forEach(items::add);
        }
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject meta = new JsonObject();
        meta.addProperty("timeFulfilled", now);
        meta.addProperty("timeOfRequest", now);
        meta.addProperty("total", items.size());
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("priceListItems", items);
        return new Reply(200, body);
    }

    private static JsonObject locationOut(JsonObject provider, JsonObject location, double miles) {
        JsonObject out = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("city", Backend.str(location, "city"));
        address.addProperty("streetOne", Backend.str(location, "streetOne"));
        out.add("address", address);
        out.addProperty("distance", Math.round(miles * 10) / 10.0);
        out.addProperty("id", Backend.str(location, "id"));
        JsonObject name = new JsonObject();
        name.addProperty("denormalizedName", Backend.str(provider, "name"));
        name.addProperty("normalizedName", Backend.str(provider, "name").toLowerCase(Locale.US));
        out.add("name", name);
        out.addProperty("npi", Backend.str(location, "npi"));
        return out;
    }

    /**
     * The discount card for a pharmacy of the catalogue: the card's fixed BIN, PCN and group,
     * and a member id made from the sponsor code and the pharmacy. An unknown pharmacy is 404.
     */
    private Reply discountCard(String sponsorCode, String providerId) {
        JsonObject provider = null;
        for (JsonElement providerElement : catalogue.getAsJsonArray("providers"))
            if (Backend.str(providerElement.getAsJsonObject(), "providerId").equals(providerId))
                provider = providerElement.getAsJsonObject();
        if (provider == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "No pharmacy with id " + providerId);
            return new Reply(404, error);
        }
        JsonObject card = catalogue.getAsJsonObject("discountCard");
        JsonObject body = new JsonObject();
        body.addProperty("Bin", Backend.str(card, "bin"));
        body.addProperty("Group", Backend.str(card, "group"));
        body.add("ImageUrl", JsonNull.INSTANCE);
        body.addProperty("MemberId", String.format(Locale.US, "SI%09d",
                Math.abs(((sponsorCode == null ? "" : sponsorCode) + "/" + providerId).hashCode()) % 1000000000));
        body.addProperty("Name", Backend.str(provider, "name"));
        body.addProperty("Pcn", Backend.str(card, "pcn"));
        return new Reply(200, body);
    }

    private JsonObject drugNamed(String name) {
        if (name == null)
            return null;
        for (JsonElement drug : catalogue.getAsJsonArray("drugs"))
            if (name.trim().equalsIgnoreCase(Backend.str(drug.getAsJsonObject(), "name")))
                return drug.getAsJsonObject();
        return null;
    }

    private JsonObject findPackage(String pda, String ndc) {
        for (JsonElement drug : catalogue.getAsJsonArray("drugs"))
            for (JsonElement form : drug.getAsJsonObject().getAsJsonArray("forms"))
                for (JsonElement strength : form.getAsJsonObject().getAsJsonArray("strengths"))
                    for (JsonElement pack : strength.getAsJsonObject().getAsJsonArray("packages")) {
                        JsonObject found = pack.getAsJsonObject();
                        if ((pda != null && !pda.isEmpty() && pda.equals(Backend.str(found, "pda")))
                                || ((pda == null || pda.isEmpty()) && ndc != null && ndc.equals(Backend.str(found, "ndc"))))
                            return found;
                    }
        return null;
    }

    /** The ZIP code's place from the catalogue, else the latitude/longitude given, else null. */
    private double[] origin(Map<String, String> query) {
        String zip = query.get("zipCode");
        if (zip != null && !zip.isEmpty()) {
            JsonObject zips = catalogue.getAsJsonObject("zipCodes");
            if (zips == null || !zips.has(zip.trim()))
                return null;
            JsonArray place = zips.getAsJsonArray(zip.trim());
            return new double[] {place.get(0).getAsDouble(), place.get(1).getAsDouble()};
        }
        double latitude = parse(query.get("latitude"), Double.NaN);
        double longitude = parse(query.get("longitude"), Double.NaN);
        return Double.isNaN(latitude) || Double.isNaN(longitude) ? null : new double[] {latitude, longitude};
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private static double parse(String text, double fallback) {
        try {
            return text == null || text.trim().isEmpty() ? fallback : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

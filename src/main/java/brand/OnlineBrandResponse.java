package brand;

/**
 * The answer of the "qlapi" endpoint (APIClient.ApiInterface.getOnlineBrand). Nothing calls that
 * endpoint or reads its answer, so it has no fields.
 */
public class OnlineBrandResponse {
}
